package com.oblerex.bilenkazanir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuizPanelTest extends AppCase {
    static final int[] MARKS = {R.id.markA, R.id.markB, R.id.markC, R.id.markD};

    /** Opens a game from the home screen, once its first question shows. */
    QuizPanel play() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        click(main, R.id.buttonPlay);
        QuizPanel panel = follow(main, QuizPanel.class);
        waitFor(() -> panel.systemAnswer != null);
        return panel;
    }

    static void answer(QuizPanel panel, boolean right) {
        panel.findViewById(MARKS[("ABCD".indexOf(panel.systemAnswer) + (right ? 0 : 1)) % 4]).performClick();
    }

    @Test
    public void rightAnswersScoreUntilAWrongOneEndsTheGame() throws Exception {
        QuizPanel panel = play();
        String first = text(panel, R.id.quizText);
        int points = Integer.parseInt(panel.degree) * 2;
        answer(panel, true);
        assertEquals(points, panel.totalPoint);
        assertNotEquals(first, text(panel, R.id.quizText));
        waitFor(() -> text(panel, R.id.textCountDown).endsWith(" sn."));
        answer(panel, false);
        assertEquals(String.valueOf(points), started(panel, EndQuiz.class).getStringExtra("point"));
    }

    @Test
    public void timeOutEndsTheGame() throws Exception {
        QuizPanel panel = play();
        panel.progress.setProgress(1);
        assertEquals("0", started(panel, EndQuiz.class).getStringExtra("point"));
        assertTrue(ShadowToast.showedToast("Süreniz Bitti"));
    }

    @Test
    public void everyQuestionSolvedEndsTheGame() throws Exception {
        QuizPanel panel = play();
        for (int i = 0; i < 12; i++) answer(panel, true);
        assertEquals("66", started(panel, EndQuiz.class).getStringExtra("point"));
        assertTrue(ShadowToast.showedToast("Tüm soruları çözdün..."));
    }
}
