/*
 * Checks the screens reached from home: the leaderboard overall and by city, user settings that
 * read and change surname and city, the about text, and sending a suggested question. Data is set
 * up by posting straight to the backend before the screens are opened.
 */
package com.oblerex.bilenkazanir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppCase {

    @Test
    public void leaderboardOverallThenOfTheCity() throws Exception {
        post("register", "userName", "Ali", "userSurname", "Can", "userMail", "ali@example.com", "userPassword", "a");
        post("register", "userName", "Can", "userSurname", "Ak", "userMail", "can@example.com", "userPassword", "c");
        post("register", "userName", "Ayşe", "userSurname", "Yılmaz", "userMail", "ayse@example.com", "userPassword", "gizli");
        // Each row holds a user id, a city set through field 4, and points: user 1 has city 34 and
        // 50 points, while users 2 and 3 share city 6 with 30 and 10 points.
        String[][] cityAndPoints = {{"1", "34", "50"}, {"2", "6", "30"}, {"3", "6", "10"}};
        for (String[] user : cityAndPoints) {
            post("userSetData", "userId", user[0], "field", "4", "change", user[1]);
            post("scoreInsert", "UserId", user[0], "Point", user[2]);
        }
        // The signed-in account is user 3, the last one registered.
        MainActivity main = signIn("ayse@example.com", "gizli");
        click(main, R.id.buttonScore);
        Leader leader = follow(main, Leader.class);
        // Overall, user 1 leads with 50 and the signed-in user is third; the list is expected to
        // hold 2 entries.
        waitFor(() -> text(leader, R.id.leaderName).equals("Ali Can"));
        assertEquals("Ayşe Yılmaz", text(leader, R.id.tEndName));
        assertEquals("3", text(leader, R.id.tEndNumber));
        assertEquals(2, ((ListView) leader.findViewById(R.id.leaderList)).getAdapter().getCount());

        ((Switch) leader.findViewById(R.id.switch1)).setChecked(true);
        // With the switch on, only the signed-in user's city 6 counts, so user 2 leads with 30 and
        // the user's own score shows 10.
        waitFor(() -> text(leader, R.id.leaderName).equals("Can Ak"));
        assertEquals("10", text(leader, R.id.tEndScore));
    }

    @Test
    public void settingsShowAndChangeTheUser() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        click(main, R.id.buttonSettings);
        UserSettings settings = follow(main, UserSettings.class);
        waitFor(() -> settings.status);
        assertEquals("Ayşe", text(settings, R.id.tName));
        assertEquals("Yılmaz", text(settings, R.id.tSurname));
        // No city was ever set for this account, so the field is empty.
        assertEquals("", text(settings, R.id.tCity));

        click(settings, R.id.surname);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Demir");
        // The positive button sends the new surname; the view changes only once the backend
        // answers.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(settings, R.id.tSurname).equals("Demir"));

        click(settings, R.id.city);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no city chosen is refused with a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Şehir seçimi yapmadınız".equals(ShadowToast.getTextOfLatestToast()));
        click(settings, R.id.city);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) shadowOf(dialog).getView()).setSelection(6);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(settings, R.id.tCity).equals("Ankara"));
    }

    @Test
    public void aboutShowsTheText() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        click(main, R.id.buttonAbout);
        InformationActivty about = follow(main, InformationActivty.class);
        waitFor(() -> text(about, R.id.infoText).startsWith("Bilen Kazanır bir bilgi yarışmasıdır."));
    }

    @Test
    public void suggestedQuestionIsSent() throws Exception {
        signedIn("ayse@example.com");
        AnswerClaim claim = Robolectric.buildActivity(AnswerClaim.class).setup().get();
        type(claim, R.id.quizText, "Türkiye'nin en uzun nehri hangisidir?");
        click(claim, R.id.buttonSend);
        // Only the question is filled, so sending is refused; once all five other fields are
        // filled, the claim is sent and home is started.
        assertEquals("Bilgiler boş geçilemez...", ShadowToast.getTextOfLatestToast());
        int[] marks = {R.id.aMark, R.id.bMark, R.id.cMark, R.id.dMark, R.id.rightAnswer};
        String[] values = {"Kızılırmak", "Fırat", "Sakarya", "Dicle", "A"};
        for (int i = 0; i < marks.length; i++) type(claim, marks[i], values[i]);
        click(claim, R.id.buttonSend);
        started(claim, MainActivity.class);
        assertEquals("Gönderdiğiniz soru tarafımıza iletişmiştir", ShadowToast.getTextOfLatestToast());
    }
}
