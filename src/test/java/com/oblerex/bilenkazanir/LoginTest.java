/*
 * Checks the login and register screens against the test server. A successful sign-in stores the
 * user in the local Database and opens home, while a malformed mail, a wrong password, a missing
 * connection and incomplete registration data stop before any screen is started. The tests also
 * cover skipping login when a user is already stored, and registering twice with the same mail.
 */
package com.oblerex.bilenkazanir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.oblerex.bilenkazanir.Database.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

    @Test
    public void signInSavesTheUserAndOpensHome() throws Exception {
        MainActivity main = signedIn("ayse@example.com");
        Database db = new Database(main);
        // Sign-in leaves exactly one stored row, for the first account the backend made.
        assertEquals(1, db.getRowCount());
        assertEquals("1", db.getUserId());
        assertEquals("5", db.DBDescription().get("rights"));
        assertEquals("Ayşe Yılmaz", text(main, R.id.textUserName));
    }

    @Test
    public void malformedMailIsMarkedOnTheField() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The mail check runs before any request, so the error is set at once without waiting.
        type(login, R.id.eMail, "ayse@");
        click(login, R.id.btnLogin);
        assertEquals("Hatalı Email", ((EditText) login.findViewById(R.id.eMail)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        post("register", "userName", "Ayşe", "userSurname", "Yılmaz", "userMail", "ayse@example.com", "userPassword", "gizli");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.eMail, "ayse@example.com");
        type(login, R.id.ePass, "yanlis");
        click(login, R.id.btnLogin);
        waitFor(() -> "Failed Login".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in stores nothing, so the row count stays 0.
        assertEquals(0, new Database(login).getRowCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesStraightHome() throws Exception {
        // A stored row is enough for Login to go straight to home and finish without a request.
        new Database(RuntimeEnvironment.getApplication()).addDatabase("1", Setttings.getFormattedTime(), "0", "5", Setttings.getDateTime());
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void noConnectionShowsTheDialog() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Setttings.internetErisim returns false and the dialog shows at
        // once.
        shadowOf(manager).setActiveNetworkInfo(null);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.eMail, "ayse@example.com");
        click(login, R.id.btnLogin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Erişimi", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accountMadeOnRegisterSignsIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.btnRegister);
        Register register = follow(login, Register.class);
        type(register, R.id.eName, "Mehmet");
        type(register, R.id.eSurname, "Kaya");
        type(register, R.id.eMail, "mehmet@example.com");
        type(register, R.id.ePass, "parola");
        click(register, R.id.btnRegister);
        // Register finishes only when the backend answers "1", so waiting for it to finish shows
        // the account was made.
        waitFor(register::isFinishing);
        assertEquals("Mehmet Kaya", text(signIn("mehmet@example.com", "parola"), R.id.textUserName));

        // A second account with the same mail is expected to be refused, giving the retry toast
        // and leaving the screen open.
        Register again = Robolectric.buildActivity(Register.class).setup().get();
        type(again, R.id.eName, "Başka");
        type(again, R.id.eSurname, "Biri");
        type(again, R.id.eMail, "mehmet@example.com");
        type(again, R.id.ePass, "x");
        click(again, R.id.btnRegister);
        waitFor(() -> "Lütfen tekrar deneyiniz...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerNeedsEveryFieldAndAWellFormedMail() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.eName, "Mehmet");
        // Only the name is filled, so the empty-field check answers first.
        click(register, R.id.btnRegister);
        assertEquals("Bilgiler boş geçilemez...", ShadowToast.getTextOfLatestToast());
        type(register, R.id.eSurname, "Kaya");
        // A mail with no "@" gets past the empty check and fails the format check.
        type(register, R.id.eMail, "mehmet.example.com");
        type(register, R.id.ePass, "parola");
        click(register, R.id.btnRegister);
        assertEquals("Hatalı Email", ((EditText) register.findViewById(R.id.eMail)).getError().toString());
    }
}
