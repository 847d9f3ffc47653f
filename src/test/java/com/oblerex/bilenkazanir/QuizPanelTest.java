/*
 * Checks the game screen. play signs in, starts a game from home and waits for the first question,
 * and answer clicks the mark of the right option or the one after it. The tests cover scoring,
 * ending the game on a wrong answer, a timeout or the last question, an unreadable question list
 * and the no-connection dialog.
 */
package com.oblerex.bilenkazanir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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
        // Takes the index of systemAnswer in "ABCD", adds one for a wrong answer and wraps it with
        // % 4. So "B" picks markB when right and markC when wrong, and a wrong "D" wraps to markA;
        // systemAnswer must be one of the four letters.
        panel.findViewById(MARKS[("ABCD".indexOf(panel.systemAnswer) + (right ? 0 : 1)) % 4]).performClick();
    }

    @Test
    public void rightAnswersScoreUntilAWrongOneEndsTheGame() throws Exception {
        QuizPanel panel = play();
        String first = text(panel, R.id.quizText);
        // A right answer is expected to score twice the question's difficulty degree.
        int points = Integer.parseInt(panel.degree) * 2;
        answer(panel, true);
        assertEquals(points, panel.totalPoint);
        assertNotEquals(first, text(panel, R.id.quizText));
        // Waits for the countdown to show before giving the wrong answer.
        waitFor(() -> text(panel, R.id.textCountDown).endsWith(" sn."));
        answer(panel, false);
        assertEquals(String.valueOf(points), started(panel, EndQuiz.class).getStringExtra("point"));
        // After the game ends the progress bar must stop moving: its value is read, then read
        // again more than a second later and must be unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        float left = panel.progress.getProgress();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, panel.progress.getProgress(), 0);
    }

    @Test
    public void timeOutEndsTheGame() throws Exception {
        QuizPanel panel = play();
        // Setting progress to 1 makes the timer run out at once.
        panel.progress.setProgress(1);
        assertEquals("0", started(panel, EndQuiz.class).getStringExtra("point"));
        assertTrue(ShadowToast.showedToast("Süreniz Bitti"));
    }

    @Test
    public void everyQuestionSolvedEndsTheGame() throws Exception {
        QuizPanel panel = play();
        for (int i = 0; i < 12; i++) answer(panel, true);
        // Twelve right answers are expected to use up every question and end with 66 points.
        assertEquals("66", started(panel, EndQuiz.class).getStringExtra("point"));
        assertTrue(ShadowToast.showedToast("Tüm soruları çözdün..."));
    }

    @Test
    public void unreadableQuizListClosesTheGame() throws Exception {
        Setttings.BaseUrl += "/missing";
        QuizPanel panel = Robolectric.buildActivity(QuizPanel.class).setup().get();
        waitFor(panel::isFinishing);
        assertEquals("Bir şeyler ters gitti", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(panel).getNextStartedActivity());
    }

    @Test
    public void noConnectionDialogCannotBeDismissed() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(QuizPanel.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A back press must not close the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
