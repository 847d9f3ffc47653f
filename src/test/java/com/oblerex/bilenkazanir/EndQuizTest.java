/*
 * Checks the end-of-game screen, which is started with the points in the "point" extra; the test
 * waits until it shows the remaining rights. The tests cover adding points and using a right,
 * replaying without rights, and an unreadable backend answer.
 */
package com.oblerex.bilenkazanir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EndQuizTest extends AppCase {

    static EndQuiz end(String point, String rightsLeft) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndQuiz.class).putExtra("point", point);
        EndQuiz end = Robolectric.buildActivity(EndQuiz.class, intent).setup().get();
        // Waiting on the rights text shows that the screen's backend call has come back.
        waitFor(() -> text(end, R.id.textView2).equals("Kalan hak sayısı : " + rightsLeft));
        return end;
    }

    @Test
    public void pointsAreAddedAndOneRightIsUsed() throws Exception {
        signedIn("ayse@example.com");
        // A new account starts with five rights, so ending one game leaves 4.
        EndQuiz end = end("14", "4");
        assertEquals("Toplam kazandığınız puan\n14", text(end, R.id.textView));
        assertTrue(post("leaderPerson", "UserId", "1").contains("\"Point\":\"14\""));
        click(end, R.id.reloadButton);
        started(end, QuizPanel.class);
    }

    @Test
    public void withoutRightsReloadGoesHome() throws Exception {
        signedIn("ayse@example.com");
        // Four breaks leave one right, which this game uses, so 0 remain and replay falls back to
        // home.
        for (int i = 0; i < 4; i++) post("rightsBreak", "UserId", "1");
        EndQuiz end = end("0", "0");
        click(end, R.id.reloadButton);
        started(end, MainActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oyun oynamak için yeterli hakka sahip değilsin"));
        click(end, R.id.homeButton);
        started(end, MainActivity.class);
    }

    @Test
    public void unreadableAnswerLeavesNoRightToReplay() throws Exception {
        // Every request now goes under a path ending in /missing, so no answer can be parsed.
        Setttings.BaseUrl += "/missing";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndQuiz.class).putExtra("point", "4");
        EndQuiz end = Robolectric.buildActivity(EndQuiz.class, intent).setup().get();
        waitFor(() -> "Bir şeyler ters gitti".equals(ShadowToast.getTextOfLatestToast()));
        click(end, R.id.reloadButton);
        started(end, MainActivity.class);
    }
}
