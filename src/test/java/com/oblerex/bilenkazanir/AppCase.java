/*
 * Base class for the app's Robolectric tests. Before each test it starts an HTTP server from
 * Backend and points Setttings.BaseUrl at its port, and after each test it stops that server. The
 * static helpers drive screens the way a user would, typing, clicking and waiting for AsyncTask
 * results to reach the main looper. They chain into whole flows such as making an account, signing
 * in and waiting for the home screen to load.
 */
package com.oblerex.bilenkazanir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs each test against its own backend stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    HttpServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start(0);
        // BaseUrl is static, so every request in the test, from the app or from post, reaches this
        // server; setting it here also undoes any change a previous test made.
        Setttings.BaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Gives every media source 100 ms of length and no preparation delay, so media the
        // activities play has info to run under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds: AsyncTasks work on threads of their own. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of idling and a 20 ms sleep, about five seconds of waiting, before the
        // final assert fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A backend call as the app makes it: field names and values alternate. */
    static String post(String name, String... fields) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Fields are read in name–value pairs, so an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        // For example post("taskPlus", "UserId", "1") sends UserId=1 to
        // BaseUrl/app_assets/taskPlus.php with a 20000 ms timeout.
        return new PostClass().httpPost(Setttings.BaseUrl + "/app_assets/" + name + ".php", "POST", pairs, 20000);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The intent with which the given activity has started the next one. */
    static Intent started(Activity from, Class<? extends Activity> next) throws InterruptedException {
        // The next activity is started only after a task's result is posted back, so this waits
        // before taking the intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity that the given one has started, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> next) throws InterruptedException {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(next, started(from, next)).setup().get();
    }

    /** Signs the user in on Login and opens the home screen once its data has come. */
    static MainActivity signIn(String mail, String password) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.eMail, mail);
        type(login, R.id.ePass, password);
        click(login, R.id.btnLogin);
        return loaded(follow(login, MainActivity.class));
    }

    /** The home screen once its data has come. */
    static MainActivity loaded(MainActivity main) throws InterruptedException {
        // Both views are filled from backend answers: the daily task text with its "/ 250" count,
        // and the rights count.
        waitFor(() -> text(main, R.id.textSend).contains("/ 250") && !text(main, R.id.textRight).isEmpty());
        return main;
    }

    static MainActivity home() throws InterruptedException {
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** A new account, signed in. */
    static MainActivity signedIn(String mail) throws InterruptedException {
        // The account is made straight through the backend, skipping the register screen; the same
        // password is then used to sign in.
        post("register", "userName", "Ayşe", "userSurname", "Yılmaz", "userMail", mail, "userPassword", "gizli");
        return signIn(mail, "gizli");
    }
}
