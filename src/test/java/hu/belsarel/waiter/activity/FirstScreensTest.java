/*
 * Drives the setup, login, settings, update and session-timeout screens against the StandIns
 * bridge. Each test starts from the empty state set by AppTestBase. Results are checked in the
 * stored preferences, toasts, dialogs and the app's database. Asynchronous results, such as the
 * online check, the connection test, downloads and alerts, are awaited with waitFor before
 * anything is asserted.
 */
package hu.belsarel.waiter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.CustomAlertDialog;
import hu.belsarel.waiter.utils.SPManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The first screens: setup, login with the menu download, settings viewer, update, session timeout. */
public class FirstScreensTest extends AppTestBase {

    @Test
    public void setupFromLauncherStoresBridgeAndOpensLogin() {
        // freshApp leaves no BridgeURL, so the launcher screen finishes at once and hands over to
        // SetupActivity.
        Activity first = launch();
        assertTrue(first.isFinishing());
        SetupActivity setup = next(first, SetupActivity.class);
        // The online check finishes off the main thread, so its label is awaited before its colour
        // is checked.
        waitFor("online check", () -> text(setup, R.id.setupInternet).equals(setup.getString(R.string.internet_connected)));
        assertEquals(setup.getColor(R.color.success), setup.setupInternet.getCurrentTextColor());
        // The MAC address is both stored and shown, so the stored value must not be empty and must
        // equal the label.
        assertFalse(SPManager.getString("MacAddress", "").isEmpty());
        assertEquals(SPManager.getString("MacAddress", ""), text(setup, R.id.wifiMac));
        setup.url.setText("http://127.0.0.1");
        // startAll gives the bridge's port even though the servers are already running.
        setup.port.setText("" + StandIns.startAll());
        // The timeout is entered in seconds and saved in milliseconds: 5 becomes the 5000 checked
        // after OK.
        setup.timeout.setText("5");
        click(setup, R.id.testButton);
        // connectionVerified is what the OK button requires; the next test shows OK refused until
        // it is set.
        waitFor("test success", () -> setup.connectionVerified);
        assertEquals(setup.getString(R.string.connection_success), ShadowToast.getTextOfLatestToast());
        assertEquals(setup.getColor(R.color.success), ((ColorDrawable) setup.testButton.getBackground()).getColor());
        click(setup, R.id.okButton);
        assertEquals(StandIns.bridgeUrl(), SPManager.getString("BridgeURL", ""));
        assertEquals(5000, SPManager.getInt("Timeout", 0));
        assertTrue(setup.isFinishing());
        Activity login = next(setup, LoginActivity.class);
        assertFalse(login.isFinishing());
    }

    @Test
    public void setupRefusesBadEntriesAndUntestedBridge() {
        // The port is taken before the servers stop, so the test later hits a known port with
        // nothing listening on it.
        int bridgePort = StandIns.startAll();
        StandIns.stopAll(); // no online check, nothing listening on the bridge's port
        SetupActivity setup = next(launch(), SetupActivity.class);
        waitFor("online check failure", () -> text(setup, R.id.setupInternet).equals(setup.getString(R.string.no_internet_connection)));
        assertEquals(setup.getColor(R.color.fail), setup.setupInternet.getCurrentTextColor());
        // A timeout of 11 is refused with invalid_data, and so is 3 later on; 4 and 5 are
        // accepted.
        setup.timeout.setText("11");
        setup.url.setText("http://127.0.0.1");
        click(setup, R.id.testButton);
        assertToast(setup, R.string.invalid_data);
        setup.timeout.setText("5");
        setup.url.setText("https://");
        click(setup, R.id.testButton);
        assertToast(setup, R.string.invalid_data_https);
        setup.url.setText("http://127.0.0.1");
        setup.port.setText("" + bridgePort);
        // OK before a successful test gives the same https message, even though the entries are
        // valid.
        click(setup, R.id.okButton);
        assertToast(setup, R.string.invalid_data_https);
        click(setup, R.id.testButton);
        // The failed connection test reports asynchronously, so the toast is awaited; the button
        // then turns to the fail colour.
        waitFor("test failure", () -> setup.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(setup.getColor(R.color.fail), ((ColorDrawable) setup.testButton.getBackground()).getColor());
        setup.port.setText("" + StandIns.startAll());
        click(setup, R.id.testButton);
        waitFor("test success", () -> setup.connectionVerified);
        // A verified connection does not excuse a bad timeout: OK still refuses 3.
        setup.timeout.setText("3");
        click(setup, R.id.okButton);
        assertToast(setup, R.string.invalid_data);
        setup.timeout.setText("4");
        // Editing the URL after a successful test clears connectionVerified and turns the button
        // red again, so OK is refused.
        setup.url.setText("http://127.0.0.2");
        assertFalse(setup.connectionVerified);
        assertEquals(setup.getColor(R.color.fail), ((ColorDrawable) setup.testButton.getBackground()).getColor());
        click(setup, R.id.okButton);
        assertToast(setup, R.string.invalid_data_https);
        // Nothing was saved and no screen was started, so every refusal above left the app on
        // setup.
        assertEquals("", SPManager.getString("BridgeURL", ""));
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void loginStoresSettingsAndDownloadsMenu() {
        login("1234");
        // The values checked below are the settings the login reply carried, as stored by the app.
        assertFalse(SPManager.getString("SessionId", "").isEmpty());
        assertEquals(7, SPManager.getInt("WaiterId", 0));
        assertEquals(2, SPManager.getInt("TablePartyHandlingMode", 0));
        assertFalse(SPManager.getBoolean("SeparationEnabled", true));
        assertEquals(3, SPManager.getInt("StartingCategoryLevel", 0));
        assertTrue(SPManager.getBoolean("UseTableName", false));
        // Counts rows in the downloaded menu tables to show that the whole menu was written to the
        // database.
        assertEquals(14, count("SELECT * FROM MenuItem WHERE CategoryId IS NOT NULL"));
        assertEquals(5, count("SELECT * FROM PreparationMode"));
        assertEquals(7, count("SELECT * FROM MenuItemPreparationMode"));
        int root = SPManager.getInt("RootCategoryId", 0);
        // The root category must be level 0 with LNum 1, and three level-1 categories hang under
        // it.
        assertEquals(1, count("SELECT * FROM Category WHERE CategoryId = " + root + " AND CategoryLevel = 0 AND LNum = 1"));
        assertEquals(3, count("SELECT * FROM Category WHERE ParentCategoryId = " + root + " AND CategoryLevel = 1"));
        // Counts every category whose LNum lies within the root's LNum to RNum range, the root
        // included, so all 16 sit inside the root's interval.
        assertEquals(16, count("SELECT * FROM Category c JOIN Category r ON r.CategoryId = " + root + " WHERE c.LNum BETWEEN r.LNum AND r.RNum"));
    }

    @Test
    public void recreatedLoginScreenStillLogsIn() {
        configureBridge(StandIns.bridgeUrl());
        // The activity is built directly, not through the launcher, so the test keeps the
        // controller it needs for recreate.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity old = controller.get();
        controller.recreate();
        // After recreate the destroyed instance must be off the EventBus, and the new instance
        // must still carry the login through to the tables.
        assertFalse(EventBus.getDefault().isRegistered(old));
        controller.get().loginInput.setText("1234");
        click(controller.get(), R.id.login_button);
        next(controller.get(), TablesActivity.class);
    }

    @Test
    public void loginRefusesBadPinsAndReportsServerDown() {
        configureBridge(StandIns.bridgeUrl());
        LoginActivity login = (LoginActivity) launch();
        // An empty PIN and a non-numeric PIN both give the wrong-code alert and clear the input.
        for (String pin : new String[] {"", "12a"}) {
            login.loginInput.setText(pin);
            click(login, R.id.login_button);
            dismissAlert(login, R.string.login_wrong_code_txt);
            assertEquals("", login.loginInput.getText().toString());
        }
        // 9999 gets the not-in-database alert from the bridge, and the input is cleared again.
        login.loginInput.setText("9999");
        click(login, R.id.login_button);
        dismissAlert(login, R.string.messages_card_not_in_db_guest);
        assertEquals("", login.loginInput.getText().toString());
        // A bridge URL on port 1 of the loopback address makes the login call fail to connect,
        // which brings the server-error alert and no next screen.
        SPManager.putString("BridgeURL", "http://127.0.0.1:1/nhbridge/");
        login.loginInput.setText("1234");
        click(login, R.id.login_button);
        dismissAlert(login, R.string.login_wronge_txt);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void settingsViewerShowsStoredConnection() {
        login("1234");
        // After the login, launching again opens the login screen, whose settings button leads to
        // the viewer.
        Activity login = launch();
        click(login, R.id.settingbtn);
        SettingsViewer settings = next(login, SettingsViewer.class);
        // The shown owner, environment and version come from the bridge's reply; the URL is the
        // stored one.
        assertEquals("proba", text(settings, R.id.settingsViewer_ownerId));
        assertEquals("Próba étterem", text(settings, R.id.settingsViewer_environmentId));
        assertEquals("2.1-stand-in", text(settings, R.id.settingsViewer_bridgeVersion));
        assertEquals(StandIns.bridgeUrl(), text(settings, R.id.settingsViewer_url));
    }

    @Test
    public void updateDownloadsOnceAndInstalls() {
        configureBridge(StandIns.bridgeUrl());
        // 42, above the 41 freshApp set, makes the launch offer an update.
        StandIns.setUpdateVersion(42);
        Activity login = launch();
        waitFor("update question", () -> ShadowDialog.getLatestDialog() != null);
        Dialog question = ShadowDialog.getLatestDialog();
        clickYes(login);
        Intent install = nextStarted(login);
        File apk = new File(login.getFilesDir(), "waiter.apk");
        // The downloaded file must be as long as the source file, so the whole file was written.
        assertEquals(new File("stubs/update/waiter.apk").length(), apk.length());
        assertEquals(42, SPManager.getInt("lartenDownloadedVersionCode", 0));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is a VIEW of the file in the app's files directory.
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
        // After the first download the login screen stays open; after the second yes it finishes
        // (checked below).
        assertFalse(login.isFinishing());
        // Setting the file's time to 0, and finding it still 0 later, shows the second yes reused
        // the file instead of downloading it again.
        apk.setLastModified(0);
        Activity again = launch();
        // Waits for a new dialog that has the question's confirmText, not the first one still
        // recorded.
        waitFor("second update question", () -> ShadowDialog.getLatestDialog() != question && ShadowDialog.getLatestDialog().findViewById(R.id.confirmText) != null);
        clickYes(again);
        assertEquals("file://" + apk.getAbsolutePath(), shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(again.isFinishing());
        assertEquals(0, apk.lastModified());
        Dialog last = ShadowDialog.getLatestDialog();
        StandIns.setUpdateVersion(41); // nothing newer than the app
        launch();
        // Waits a fixed 1.5 s so that a late update check would have had time to show a dialog.
        long until = System.currentTimeMillis() + 1500;
        waitFor("the update check", () -> System.currentTimeMillis() > until);
        // The latest dialog is still the old one, so version 41 brought no question.
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sessionTimeoutReturnsToLoginUntilLoggedInAgain() throws Exception {
        TablesActivity tables = login("1234");
        waitFor("tiles", () -> tables.tablesGridView.getRefreshableView().getCount() > 1);
        // Logging the session out directly on the bridge makes the app's next call meet an expired
        // session.
        bridge(StandIns.bridgeUrl() + "logout?sessionid=" + SPManager.getString("SessionId", ""), null);
        // Tapping the first tile makes the app call the bridge with the dead session, which sends
        // it back to login.
        tables.tablesGridView.getRefreshableView().performItemClick(null, 0, 0);
        LoginActivity login = next(tables, LoginActivity.class);
        assertEquals(View.VISIBLE, login.sessionTimeoutText.getVisibility());
        assertEquals(login.getString(R.string.session_timeout), text(login, R.id.session_timeout_txt));
        // Back is consumed on the timed-out login screen and does not finish it.
        assertTrue(login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(login.isFinishing());
        login.loginInput.setText("1234");
        click(login, R.id.login_button);
        next(login, TablesActivity.class);
        // Logging in again clears the Timeouted flag, so a fresh launch hides the timeout text.
        assertFalse(SPManager.getBoolean("Timeouted", true));
        assertEquals(View.GONE, ((LoginActivity) launch()).sessionTimeoutText.getVisibility());
    }

    private static void assertToast(Activity screen, int text) {
        // Resetting after each check keeps a later assertToast from matching an older toast.
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static void dismissAlert(LoginActivity login, int text) {
        // The alert is a fragment added asynchronously, found by its tag both before and after the
        // button is pressed.
        waitFor("alert", () -> login.getSupportFragmentManager().findFragmentByTag("CustomAlertDialog") != null);
        View alert = ((CustomAlertDialog) login.getSupportFragmentManager().findFragmentByTag("CustomAlertDialog")).getView();
        assertEquals(login.getString(text), ((TextView) alert.findViewById(R.id.alertText)).getText().toString());
        alert.findViewById(R.id.btn).performClick();
        waitFor("alert gone", () -> login.getSupportFragmentManager().findFragmentByTag("CustomAlertDialog") == null);
    }

    private static void clickYes(Activity screen) {
        Dialog question = ShadowDialog.getLatestDialog();
        // Checks that the latest dialog is the update question before pressing yes.
        assertEquals(screen.getString(R.string.update_question_dialog_txt), ((TextView) question.findViewById(R.id.confirmText)).getText().toString());
        question.findViewById(R.id.yesBtn).performClick();
    }

    private static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        // Like next, but returns the intent without starting it, for intents such as the install
        // VIEW.
        waitFor("started intent", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static int count(String sql) {
        // The cursor is closed by the try block, and only its row count is used.
        try (Cursor c = WaiterApplication.getDB().rawQuery(sql, null)) {
            return c.getCount();
        }
    }
}
