/*
 * Gives every test a fresh app and helpers that drive screens the way the system would. freshApp
 * starts the StandIns servers, clears what they hold and drops SPManager's cached preferences
 * before each test. Background work is awaited with waitFor, which keeps running the main looper.
 * A flow is chained as launch, click, next: next takes the intent a screen started and builds that
 * screen. bridge and session reach the server over HTTP from the test thread, outside the app.
 */
package hu.belsarel.waiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hu.belsarel.waiter.activity.TablesActivity;
import hu.belsarel.waiter.utils.SPManager;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubs.StandIns;

/**
 * Runs the app in Robolectric against the stand-in servers: screens are started as the system
 * would start them, from the manifest's launcher and from the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {
    @Before
    public void freshApp() throws Exception {
        // startAll runs before reset so that reset acts on servers that are already up; tests call
        // startAll again later and use its result as the bridge port.
        StandIns.startAll();
        StandIns.reset();
        // 41 is the update version that brings up no update question; the update test sets 42 to
        // get one and goes back to 41 to get none, so every test starts from the no-update case.
        StandIns.setUpdateVersion(41);
        // SPManager keeps the preferences of the previous test's application in a static field.
        Field preferences = SPManager.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    /** Runs the main looper until the condition holds; HTTP calls and tasks run on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time, not the looper's clock, because the awaited work runs
        // on real threads.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round runs the main looper first, so results that worker threads posted back
            // are handled before the condition is checked; a condition that already holds returns
            // without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which is the only way this loop ends without the
                // condition holding.
                fail("Timed out waiting for " + what);
            }
            try {
                // The short sleep gives worker threads time to progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER entry. */
    protected static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    protected static Activity start(Intent intent) {
        try {
            // The class is loaded from the intent's explicit component, so the intent must name
            // one; setup takes the activity through its create-to-resume lifecycle before it is
            // returned.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen starts another one, then starts that one. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        // The lambda stores into a one-element array because captured locals must be effectively
        // final. getNextStartedActivity hands an intent out only once, so the value has to be kept
        // on the first call that returns it.
        waitFor(expected.getSimpleName() + " to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Checks that the started class is the expected one before building it, so a wrong hop
        // fails here instead of failing later with a cast error.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return expected.cast(start(started[0]));
    }

    /** What SetupActivity stores once the bridge is verified. */
    protected static void configureBridge(String bridgeUrl) {
        // The timeout is stored in milliseconds: SetupActivity turns the entered 5 into 5000.
        SPManager.putString("BridgeURL", bridgeUrl);
        SPManager.putInt("Timeout", 5000);
    }

    /** Logs in from the launcher with the PIN and returns the tables screen. */
    protected static TablesActivity login(String pin) {
        return login(pin, StandIns.bridgeUrl());
    }

    protected static TablesActivity login(String pin, String bridgeUrl) {
        configureBridge(bridgeUrl);
        // With a bridge URL stored, the launcher screen is the login screen. Without one it
        // finishes and starts SetupActivity, as FirstScreensTest shows.
        Activity login = launch();
        ((TextView) login.findViewById(R.id.login_input)).setText(pin);
        click(login, R.id.login_button);
        return next(login, TablesActivity.class);
    }

    /** Calls the bridge directly, as another device would; a body is posted. */
    protected static String bridge(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // With a body, setDoOutput makes HttpURLConnection send a POST; with null it stays a
            // GET.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // An error status makes getInputStream throw an IOException, which becomes the
            // AssertionError below.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a waiter in on the bridge directly, as another device would, and returns the session id. */
    protected static String session(String bridgeUrl, String pin) {
        // The PIN goes into the query string unencoded, and the reply must be a JSON object with a
        // string sessionId.
        return JsonParser.parseString(bridge(bridgeUrl + "login?pin=" + pin, null)).getAsJsonObject().get("sessionId").getAsString();
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (view == null) {
            // fail throws, so a missing view never reaches performClick.
            fail("No view " + id + " on " + screen);
        }
        view.performClick();
        // Idling runs whatever the click posted to the main thread before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
