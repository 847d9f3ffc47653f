/*
 * Checks the home screen after sign-in: it shows the user's name, rights and daily task count,
 * asks before leaving, and guards playing, reward ads and the daily task. A user the backend does
 * not know is sent back to Login, and unreadable backend answers leave the buttons usable with
 * error toasts.
 */
package com.oblerex.bilenkazanir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.oblerex.bilenkazanir.Database.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivityTest extends AppCase {

    @Test
    public void homeShowsTheUserAndAsksBeforeLeaving() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        assertEquals("Ayşe Yılmaz", text(main, R.id.textUserName));
        assertEquals("5", text(main, R.id.textRight));
        assertTrue(text(main, R.id.textSend).contains("(0 / 250)"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Dikkat !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void unknownUserIsSentBackToLogin() throws Exception {
        Database db = new Database(RuntimeEnvironment.getApplication());
        // Id 42 was never registered on this test's server, so home is expected to drop the stored
        // row and start Login.
        db.addDatabase("42", Setttings.getFormattedTime(), "0", "5", Setttings.getDateTime());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main, Login.class);
        assertEquals(0, db.getRowCount());
    }

    @Test
    public void unreadableAnswersLeaveHomeUsable() throws Exception {
        new Database(RuntimeEnvironment.getApplication()).addDatabase("1", Setttings.getFormattedTime(), "0", "5", Setttings.getDateTime());
        // Set after the row is stored and before home starts, so each of home's requests gets an
        // unreadable answer.
        Setttings.BaseUrl += "/missing";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home is expected to show three toasts, the last one being the error toast.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Bir şeyler ters gitti", ShadowToast.getTextOfLatestToast());
        click(main, R.id.buttonPlay);
        // With no rights read, play is refused.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oyun oynamak için yeterli hakka sahip değilsin"));
        click(main, R.id.buttonSend);
        assertEquals("Bir şeyler ters gitti", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playNeedsARight() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        click(main, R.id.buttonPlay);
        assertEquals(QuizPanel.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Five breaks use all five starting rights; a fresh home screen reads the new count of 0.
        for (int i = 0; i < 5; i++) post("rightsBreak", "UserId", "1");
        main = home();
        assertEquals("0", text(main, R.id.textRight));
        click(main, R.id.buttonPlay);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oyun oynamak için yeterli hakka sahip değilsin"));
    }

    @Test
    public void rewardAdGivesARightOnceAnHour() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        click(main, R.id.buttonAds);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reklam izlemek için henüz"));

        Database db = new Database(main);
        // Stores an ad time 3700000 ms, 61 minutes 40 seconds, in the past, in the pattern of
        // Setttings.getDateTime, so more than an hour has passed and the next ad gives a right: 5
        // becomes 6.
        db.dateTimeUpdate(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 3700000)), "1");
        click(main, R.id.buttonAds);
        waitFor(() -> "6".equals(text(main, R.id.textRight)));
        assertTrue(ShadowToast.showedToast("Hak kazanıldı"));
        // The ad just watched resets the hour, so a third try is refused again.
        click(main, R.id.buttonAds);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reklam izlemek için henüz"));
    }

    @Test
    public void dailyTaskCountsUpTo250() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        click(main, R.id.buttonSend);
        waitFor(() -> text(main, R.id.textSend).contains("(1 / 250)"));
        // One send from the button plus 249 direct calls reach the limit of 250.
        for (int i = 1; i < 250; i++) post("taskPlus", "UserId", "1");
        MainActivity full = home();
        assertTrue(text(full, R.id.textSend).contains("(250 / 250)"));
        click(full, R.id.buttonSend);
        assertEquals("Günlük görevinizi tamamladınız.", ShadowToast.getTextOfLatestToast());
    }
}
