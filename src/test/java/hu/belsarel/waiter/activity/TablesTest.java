/*
 * Drives TablesActivity under Robolectric against the bridge at StandIns.bridgeUrl(). Other
 * waiters' sessions place orders and locks straight over HTTP, so the tiles show every ownership
 * state. The helpers poll the screen: tiles waits for a tile count with no progress dialog, tile
 * flattens one tile to its texts and colour, and pull replays a finger drag to start a refetch.
 * The last test leaves the screen out and drives WebService directly, reading its results off a
 * private EventBus in arrival order. A static order counter keeps each makeorder UniqueValue
 * distinct, because the bridge refuses a value it has already accepted from the same session.
 */
package hu.belsarel.waiter.activity;

import static hu.belsarel.waiter.event.EventResultTypeEnum.*;
import static hu.belsarel.waiter.event.EventTypeEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;
import hu.belsarel.waiter.gui.LicenseExpiredAlertDialog;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructParties;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

public class TablesTest extends AppTestBase {
    /**
     * Port 1 on the loopback address, where no server is expected to listen, so every call through
     * this URL fails to connect instead of getting an error reply.
     */
    private static final String DOWN = "http://127.0.0.1:1/nhbridge/";
    /**
     * Pre-incremented in order, so the first UniqueValue is 1; being static, it keeps rising
     * across tests in the same run.
     */
    private static int orders;

    @Test
    public void tilesLicenceDialogOpeningAndPull() {
        // Tables 1 to 3 get one party each: table 1 by the logged-in waiter, table 2 by another
        // waiter, and table 3 by another session that then locks it, so the screen has one tile of
        // each kind to check.
        order(session(StandIns.bridgeUrl(), "1234"), "1"); // own
        order(session(StandIns.bridgeUrl(), "5678"), "2"); // another waiter's
        String other = session(StandIns.bridgeUrl(), "5678");
        order(other, "3");
        bridge(StandIns.bridgeUrl() + "partylock?tableCode=3&partyCode=1&sessionid=" + other, null); // another waiter's, locked
        TablesActivity tables = login("1234");
        // Nine tiles: the eight listparties rows plus the add-table tile, which sits last at
        // position 8.
        GridView grid = tiles(tables, 9);
        // The colour follows ownership as listparties reports it: green for the user's own party,
        // yellow for another waiter's, white for one locked by another session, and blue for a
        // table with no party, which also shows --- and 0.
        assertTile(tables, 0, "Terem 1|Kovács Anna|3 780", R.color.tablegrid_main_green);
        assertTile(tables, 1, "Terem 2|Nagy Péter|3 780", R.color.tablegrid_main_yellow);
        assertTile(tables, 2, "Terem 3|Nagy Péter|3 780", R.color.tablegrid_main_white);
        assertTile(tables, 3, "Terasz 1|---|0", R.color.tablegrid_main_blue);
        // The add-table tile has an empty name, waiter and value, so only its colour follows the
        // three separators.
        assertTrue(tile(tables, 8).startsWith("|||")); // "+"
        // The bridge reports licenceRemainingDays -1 at every login, so the expired-licence dialog
        // is expected to count down and close.
        licenceDialogCountsDownAndCloses(tables);

        // A click on a tile locked by another session is ignored, which the hidden progress dialog
        // shows.
        grid.performItemClick(null, 2, 0); // locked: nothing
        assertFalse(tables.progressDialog.isShowing());
        // The user's own party opens PartiesActivity, and its consumption is stored locally as one
        // OrderHeader row for table 1.
        grid.performItemClick(null, 0, 0);
        next(tables, PartiesActivity.class);
        assertEquals("1", Utils.getActiveTableCode());
        assertEquals(1, count("select count(*) from OrderHeader where TableId = '1'"));

        // The new party appears only after the pull. The refetch also leaves no OrderHeader rows
        // behind and brings the licence dialog back, as the asserts expect.
        order(other, "5");
        pull(tables);
        waitFor("refetch", () -> tile(tables, 4).startsWith("Terasz 2|Nagy Péter"));
        assertEquals(0, count("select count(*) from OrderHeader"));
        licenceDialogCountsDownAndCloses(tables);
    }

    @Test
    public void serverDownAndEndedSession() {
        TablesActivity tables = login("1234");
        GridView grid = tiles(tables, 9);
        // Kept before the URL is broken, so that this same session can be ended on the server
        // later.
        String session = SPManager.getString("SessionId", "");
        SPManager.putString("BridgeURL", DOWN);
        pull(tables);
        // With the bridge unreachable, a pull, a tile click and a logout each fail with a toast or
        // nothing, and the screen stays open.
        waitFor("toast", () -> tables.getString(R.string.failure_getdata).equals(ShadowToast.getTextOfLatestToast()));
        grid.performItemClick(null, 0, 0);
        waitFor("toast", () -> tables.getString(R.string.failure_gettabledata).equals(ShadowToast.getTextOfLatestToast()));
        click(tables, R.id.logoutButton); // fails: the waiter stays
        // Waiting for the progress dialog to hide makes sure the failed logout has finished before
        // the test checks that nothing was started.
        waitFor("logout to fail", () -> !tables.progressDialog.isShowing());
        assertFalse(tables.isFinishing());
        assertNull(shadowOf(tables).getNextStartedActivity());

        configureBridge(StandIns.bridgeUrl());
        // The session is ended without the app's knowledge, so the next pull gets error 401. That
        // sends the waiter to LoginActivity with Timeouted set.
        bridge(StandIns.bridgeUrl() + "logout?sessionid=" + session, null); // the server ends the session
        pull(tables);
        next(tables, LoginActivity.class);
        assertTrue(SPManager.getBoolean("Timeouted", false));
    }

    @Test
    public void laneFilterIsRememberedPerWaiter() {
        TablesActivity tables = login("1234");
        tiles(tables, 9);
        assertEquals(View.VISIBLE, tables.tablesheader_lanes.getVisibility());
        assertEquals(4, tables.tablesheader_lanes.getAdapter().getCount());
        tables.tablesheader_lanes.setSelection(2); // Terasz
        tiles(tables, 4);
        assertTrue(tile(tables, 0).startsWith("Terasz 1|"));

        // A second login with the same PIN restores lane 2, while another waiter's login still
        // shows all nine tiles, so the choice is kept per waiter.
        TablesActivity again = login("1234");
        tiles(again, 4);
        assertEquals(2, again.tablesheader_lanes.getSelectedItemPosition());
        again.tablesheader_lanes.setSelection(0); // Összes asztal
        tiles(again, 9);
        again.tablesheader_lanes.setSelection(3); // Bár
        tiles(again, 3);
        tiles(login("5678"), 9);
    }

    @Test
    public void newTableByNumber() {
        TablesActivity tables = login("1234");
        // Position 8 is the add-table tile, and clicking it opens a dialog that asks for a table
        // number.
        tiles(tables, 9).performItemClick(null, 8, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView number = dialog.findViewById(R.id.dialogz_tableNumber);
        View yes = dialog.findViewById(R.id.dialogz_yesBtn);
        yes.performClick(); // empty: nothing
        assertTrue(dialog.isShowing());
        // An existing table code is refused: the field is cleared, the message text is replaced,
        // and the dialog stays open.
        number.setText("3"); // exists: refused
        yes.performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", number.getText().toString());
        assertEquals(tables.getString(R.string.vip_table_dialog_message),
                ((TextView) dialog.findViewById(R.id.confirmText)).getText().toString());
        // An unused number closes the dialog and opens PartiesActivity for that code, even though
        // the table has no order yet.
        number.setText("12");
        yes.performClick();
        assertFalse(dialog.isShowing());
        next(tables, PartiesActivity.class);
        assertEquals("12", Utils.getActiveTableCode());
    }

    @Test
    public void logoutByButtonOrBack() {
        TablesActivity tables = login("1234");
        tiles(tables, 9);
        String session = SPManager.getString("SessionId", "");
        // The logout button finishes the screen, sets Logouted and ends the session on the bridge,
        // so a direct listparties call with the old id gets error 401.
        click(tables, R.id.logoutButton);
        next(tables, LoginActivity.class);
        assertTrue(tables.isFinishing());
        assertTrue(SPManager.getBoolean("Logouted", false));
        assertTrue(bridge(StandIns.bridgeUrl() + "listparties_v2?sessionid=" + session, null).contains("401"));

        TablesActivity again = login("1234");
        tiles(again, 9);
        // Back ends in the same place as the logout button.
        again.onBackPressed();
        next(again, LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void recreatedScreenStillGetsItsTables() {
        login("1234");
        // Built through a controller so that it can be recreated in place; the activity that login
        // returns is not used here.
        ActivityController<TablesActivity> controller = Robolectric.buildActivity(TablesActivity.class).setup();
        TablesActivity old = controller.get();
        tiles(old, 9);
        // Recreation destroys the old instance. The old one must leave the EventBus so that events
        // reach only the new one, and the new one must load its own tiles.
        controller.recreate();
        assertFalse(EventBus.getDefault().isRegistered(old));
        tiles(controller.get(), 9);
    }

    @Test
    public void webServiceCallsNoScreenMakes() throws Exception {
        configureBridge(StandIns.bridgeUrl());
        // A private bus keeps these events away from any screen registered on the default bus; the
        // Events collector receives every event posted to it.
        Events events = new Events();
        EventBus bus = new EventBus();
        bus.register(events);
        WebService ws = new WebService();
        ws.setEventBus(bus);
        ws.login("1234", 0);
        events.next(TYPE_LOGIN, OK);
        String other = session(StandIns.bridgeUrl(), "5678");
        order(other, "2");
        // Party 1 of table 2 is now locked by the other session, so this waiter's lock attempt
        // below gets error 405.
        bridge(StandIns.bridgeUrl() + "partylock?tableCode=2&partyCode=1&sessionid=" + other, null);

        ws.lockTableParty(1, 1, 0);
        events.next(TYPE_LOCKTABLEPARTY, OK);
        ws.lockTableParty(2, 1, 0); // held by the other waiter
        assertEquals(405, ((JsonStructError) events.next(TYPE_LOCKTABLEPARTY, UNSUCCESS).getResponse()).getErrorCode());
        ws.unlockTableParty(1, 1, 0);
        events.next(TYPE_UNLOCKTABLEPARTY, OK);
        ws.getListParties(0);
        // Eight rows, one per table, because each table with orders holds a single party.
        assertEquals(8, ((JsonStructParties) events.next(TYPE_LISTPARTIES, OK).getResponse()).getItems().size());
        ws.getTableConsumption(2, 0);
        events.next(TYPE_TABLECONSUMPTION, OK);
        // count returns the first column of the first row, here the stored Quantity: 2, from the
        // order placed above.
        assertEquals(2, count("select Quantity from OrderItem join OrderHeader using (OrderHeaderId) where TableId = '2' and MenuItemId = 101"));

        // Port 0 takes a free port. The reply claims success but carries none of the consumption
        // fields, and WebService reports that as FAILURE.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // replies without their data
        bare.createContext("/", ex -> {
            byte[] reply = "{\"hasBelsarelError\":false}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        bare.start();
        SPManager.putString("BridgeURL", "http://127.0.0.1:" + bare.getAddress().getPort() + "/nhbridge/");
        ws.getTableConsumption_v2("2", 0);
        events.next(TYPE_TABLECONSUMPTION_V2, FAILURE);
        bare.stop(0);

        // With the bridge unreachable, each call posts its own type with FAILURE and does not
        // throw.
        SPManager.putString("BridgeURL", DOWN);
        ws.lockTableParty(1, 1, 0);
        events.next(TYPE_LOCKTABLEPARTY, FAILURE);
        ws.unlockTableParty(1, 1, 0);
        events.next(TYPE_UNLOCKTABLEPARTY, FAILURE);
        ws.getListParties(0);
        events.next(TYPE_LISTPARTIES, FAILURE);
        ws.getTableConsumption(2, 0);
        events.next(TYPE_TABLECONSUMPTION, FAILURE);
    }

    public static class Events {
        /**
         * onEvent may run on a thread other than the one where next polls and removes entries; a
         * copy-on-write list lets both proceed without a lock.
         */
        private final List<Event> events = new CopyOnWriteArrayList<Event>();

        /**
         * Found by its name: the de.greenrobot EventBus delivers events to public methods named
         * onEvent on registered objects.
         */
        public void onEvent(Event event) {
            events.add(event);
        }

        /**
         * Takes events strictly in arrival order, so each call must match the next event posted.
         * Comparing type and result as one string makes a mismatch show both.
         */
        Event next(EventTypeEnum type, EventResultTypeEnum result) {
            waitFor(type + " event", () -> !events.isEmpty());
            Event e = events.remove(0);
            assertEquals(type + " " + result, e.getEventType() + " " + e.getResultType());
            return e;
        }
    }

    private static void licenceDialogCountsDownAndCloses(TablesActivity tables) {
        // The fragment's view is null until it has been created, so that is checked before the
        // timer text is read.
        waitFor("licence dialog at 1 s", () -> {
            Fragment f = tables.getSupportFragmentManager().findFragmentByTag("CustomAlertDialog");
            return f instanceof LicenseExpiredAlertDialog && f.getView() != null && text(f.getView(), R.id.alertTimer).equals("1 s");
        });
        waitFor("licence dialog to close", () -> tables.getSupportFragmentManager().findFragmentByTag("CustomAlertDialog") == null);
    }

    private static GridView tiles(TablesActivity tables, int n) {
        GridView grid = tables.tablesGridView.getRefreshableView();
        // Both conditions are needed: a matching count seen while the progress dialog still shows
        // would be read in the middle of a load.
        waitFor(n + " tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == n && !tables.progressDialog.isShowing());
        return grid;
    }

    /** "name|waiter|value|text colour" of a tile */
    private static String tile(TablesActivity tables, int position) {
        GridView grid = tables.tablesGridView.getRefreshableView();
        // A null convertView makes the adapter build a fresh view for the position, whether or not
        // the grid has laid that tile out.
        View v = grid.getAdapter().getView(position, null, grid);
        TextView name = v.findViewById(R.id.merchant1_name);
        // The colour is the packed ARGB int that assertTile compares with the resolved colour
        // resource.
        return name.getText() + "|" + text(v, R.id.merchant1_city) + "|" + text(v, R.id.merchant1_rating) + "|" + name.getCurrentTextColor();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertTile(TablesActivity tables, int position, String texts, int color) {
        assertEquals(texts + "|" + tables.getColor(color), tile(tables, position));
    }

    /** Drags the grid down from its top, as a finger does. */
    private static void pull(TablesActivity tables) {
        // The touches go to the pull-to-refresh wrapper, not to the inner grid returned by
        // getRefreshableView, because the wrapper is the view that watches for the pull.
        View v = tables.tablesGridView;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // From y 10 to y 1000 in steps of 10 pixels: 99 moves in all, every one with event time 0.
        for (int y = 20; y <= 1000; y += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 1000, 0));
    }

    private static int count(String sql) {
        try (Cursor c = WaiterApplication.getDB().rawQuery(sql, null)) {
            // The query must return at least one row, because moveToFirst's result is not checked
            // before getInt.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    // Other waiters' devices, calling the bridge straight.

    private static void order(String session, String table) {
        // tableGroup "1" puts every order in party 1 of its table, with quantity 2 of menu item
        // 101.
        bridge(StandIns.bridgeUrl() + "makeorder", "{\"SessionId\":\"" + session + "\",\"UniqueValue\":" + ++orders
                + ",\"OrderToMake\":{\"tableCode\":\"" + table + "\",\"tableGroup\":\"1\",\"menuItems\":[{\"miId\":101,\"q\":2}]}}");
    }
}
