/*
 * Drives LinerActivity, where ordered items are split into serving groups by lines. Each test
 * starts its own BridgeServer with separation switched on, logs in and goes through the tables,
 * party and menu screens, then opens the screen from the intent the ordering page started.
 * Multi-touch and drag gestures are built from raw MotionEvents and DragEvents. Results are read
 * as a row string, as the groups the bridge recorded, and as local order lines in the database.
 * The server is stopped after each test.
 */
package hu.belsarel.waiter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.GridView;

import de.greenrobot.event.EventBus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.Utils;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import stubs.BridgeServer;

/** The serving-group screen, with separation switched on at the stand-in bridge. */
public class LinerActivityTest extends AppTestBase {
    /**
     * A pointer-down action with pointer index 1 in the index bits, meaning the second finger
     * touches down.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    /**
     * The matching pointer-up for the second finger, sent before the first finger lifts.
     */
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    /**
     * A per-test server, so settings can be changed on it and it can be stopped to simulate a dead
     * bridge.
     */
    private BridgeServer bridge;

    @After
    public void stopBridge() {
        // It is null when the test already stopped it itself or when openLiner never ran.
        if (bridge != null) {
            bridge.stop();
        }
    }

    @Test
    public void sendsEachLineWithTheGroupItWasGiven() throws Exception {
        LinerActivity liner = openLiner().get();
        // rows gives name:group for items and L<id> for lines; all three items start in group 1.
        assertEquals("Gulyásleves:1 Bécsi szelet:1 Csirkepaprikás:1", rows(liner));
        spread(liner, 0, 10, 10, 10);
        // Spreading below row 0 by 30 px inserts line L1 after it, and the items below it move to
        // group 2.
        assertEquals("Gulyásleves:1 L1 Bécsi szelet:2 Csirkepaprikás:2", rows(liner));
        assertEquals(View.VISIBLE, liner.container2.getVisibility());
        // Only the drop target of the next group becomes visible.
        assertEquals(View.INVISIBLE, liner.container3.getVisibility());
        dragTo(liner, 3, liner.container1);
        // Dragging row 3, Csirkepaprikás, onto group 1 moves it above the line and into group 1.
        assertEquals("Gulyásleves:1 Csirkepaprikás:1 L1 Bécsi szelet:2", rows(liner));
        // Bécsi szelet has moved up to row 3 and is drawn with the group-2 background.
        assertEquals(R.drawable.bckg_interactable_group_2, shadowOf(liner.listView.getChildAt(3).getBackground()).getCreatedFromResId());
        click(liner, R.id.sendButton);
        next(liner, TablesActivity.class);
        // The bridge recorded the same groups the screen showed; the TreeMap keeps the names in
        // sorted order.
        assertEquals("{Bécsi szelet=2, Csirkepaprikás=1, Gulyásleves=1}", recordedGroups().toString());
        assertEquals(0, lines(QueryHelper.OrderTypeEnum.ORDER));
        // After a successful send, no ORDER lines remain locally and all three are CONSUMPTION
        // lines.
        assertEquals(3, lines(QueryHelper.OrderTypeEnum.CONSUMPTION));
    }

    @Test
    public void gesturesDrawAndRemoveLines() {
        LinerActivity liner = openLiner().get();
        spread(liner, 0); // not stretched to the line's height
        fingers(liner, 0, 20, false, 10, 10, 10); // fingers put down less than 50 px apart
        // Neither gesture above added a line.
        assertEquals("Gulyásleves:1 Bécsi szelet:1 Csirkepaprikás:1", rows(liner));
        spread(liner, 0, 10, 10, 10);
        // Closing the fingers by 40 px removes the line and hides group 2's target again.
        pinch(liner, 0);
        assertEquals("Gulyásleves:1 Bécsi szelet:1 Csirkepaprikás:1", rows(liner));
        assertEquals(View.INVISIBLE, liner.container2.getVisibility());
        spread(liner, 0, 15); // one step is enough, also after an earlier gesture
        assertEquals("Gulyásleves:1 L1 Bécsi szelet:2 Csirkepaprikás:2", rows(liner));
        liner.listView.getChildAt(1).performClick(); // a tap on the line
        idle();
        // The tap removed the line and brought every item back to group 1.
        assertEquals("Gulyásleves:1 Bécsi szelet:1 Csirkepaprikás:1", rows(liner));
        assertEquals(View.INVISIBLE, liner.container2s.getVisibility());
        spread(liner, 0, 10, 10, 10);
        dragTo(liner, 0, liner.container2s); // group 1 is left empty, so its line goes
        // With group 1 empty its line goes and the groups are renumbered, so all three items show
        // group 1, with Gulyásleves now last.
        assertEquals("Bécsi szelet:1 Csirkepaprikás:1 Gulyásleves:1", rows(liner));
        assertEquals(View.INVISIBLE, liner.container2.getVisibility());
    }

    @Test
    public void upperFingerStretchesTheLineToItsHeight() {
        LinerActivity liner = openLiner().get();
        // The upper finger moves up 30 px, and the new line's height, read while the fingers are
        // still down, is 20 dp in pixels.
        assertEquals((int) Utils.convertDpToPixel(20), stretchUp(liner, 1, 15, 15));
        // The line is placed after row 1, so only Csirkepaprikás moves to group 2.
        assertEquals("Gulyásleves:1 Bécsi szelet:1 L1 Csirkepaprikás:2", rows(liner));
    }

    @Test
    public void recreatedScreenStillSends() {
        ActivityController<LinerActivity> controller = openLiner();
        LinerActivity old = controller.get();
        controller.recreate();
        // The old instance must leave the EventBus on recreate, and the new one must still send
        // and return to the tables.
        assertFalse(EventBus.getDefault().isRegistered(old));
        click(controller.get(), R.id.sendButton);
        next(controller.get(), TablesActivity.class);
    }

    @Test
    public void keepsLinesWhenLeftAndOrderWhenServerIsDown() {
        ActivityController<LinerActivity> controller = openLiner();
        LinerActivity liner = controller.get();
        spread(liner, 1, 10, 10, 10);
        assertEquals("Gulyásleves:1 Bécsi szelet:1 L1 Csirkepaprikás:2", rows(liner));
        // Leaving the screen and coming back through stop and restart keeps the line.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("Gulyásleves:1 Bécsi szelet:1 L1 Csirkepaprikás:2", rows(liner));
        bridge.stop();
        // Nulling the field keeps the @After method from stopping the server a second time.
        bridge = null;
        click(liner, R.id.sendButton);
        waitFor("the failure", () -> liner.getString(R.string.order_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed send keeps the three lines as ORDER lines and starts no screen.
        assertEquals(3, lines(QueryHelper.OrderTypeEnum.ORDER));
        assertEquals(null, shadowOf(liner).getNextStartedActivity());
    }

    /** Logs in with separation on, opens table 1, adds three lines and presses the ordering page's send. */
    private ActivityController<LinerActivity> openLiner() {
        // The data file's directory can be set with the stubs.dir system property and defaults to
        // stubs.
        bridge = new BridgeServer(System.getProperty("stubs.dir", "stubs") + "/bridge-data.json").start();
        // The setting is changed before login, so the settings the app stores at login have
        // separation on.
        bridge.settings().addProperty("orderItemSeparationEnabled", true);
        TablesActivity tables = login("1234", bridge.url());
        GridView grid = tables.tablesGridView.getRefreshableView();
        waitFor("tiles", () -> grid.getChildCount() > 1);
        // The first tile leads through PartiesActivity to the party's detail and then to the menu.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PartyDetailActivity detail = next(next(tables, PartiesActivity.class), PartyDetailActivity.class);
        MenuActivity menu = next(detail, MenuActivity.class);
        idle();
        // Menu rows 0, 2 and 4 are tapped, each adding one item; idling after each lets the list
        // update.
        for (int row : new int[] {0, 2, 4}) {
            menu.listView.getChildAt(row).performClick();
            idle();
        }
        click(menu, R.id.basketButton);
        PartyDetailActivity ordering = next(menu, PartyDetailActivity.class);
        click(ordering, R.id.sendOrderButton);
        // The intent is taken rather than started with next, so the test keeps an
        // ActivityController for recreate and lifecycle calls.
        Intent intent = shadowOf(ordering).getNextStartedActivity();
        assertEquals(LinerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LinerActivity> controller = Robolectric.buildActivity(LinerActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Moves the looper clock 20 ms forward, so messages posted with short delays run as well
        // as the ones already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String rows(LinerActivity liner) {
        StringBuilder b = new StringBuilder();
        for (OrderItemObj o : liner.orderItems) {
            b.append(b.length() > 0 ? " " : "").append(o.isLine() ? "L" + o.getLineId() : o.getMenuItemName() + ":" + o.getServingGroup());
        }
        return b.toString();
    }

    private static int lines(QueryHelper.OrderTypeEnum type) {
        // Counts the local lines of the given type for the active table and party.
        return QueryHelper.getOrderDetail(Utils.getActiveTableCode(), Utils.getActivePartyCode(), type, false).getOrderItemList().size();
    }

    /** Item name -> serving group of the lines the bridge recorded for the table. */
    private TreeMap<String, Integer> recordedGroups() throws Exception {
        // A separate session is opened directly on the bridge to read what it recorded.
        String session = get("login?pin=1234").get("sessionId").getAsString();
        JsonObject table = get("gettableconsumption_v2?sessionid=" + session + "&table=" + Utils.getActiveTableCode());
        TreeMap<String, Integer> groups = new TreeMap<String, Integer>();
        for (JsonElement party : table.getAsJsonArray("partyConsumptions")) {
            for (JsonElement line : party.getAsJsonObject().getAsJsonArray("consumedItems")) {
                // Lines are keyed by item name "n" with serving group "sg"; a repeated name keeps
                // only the last line's group.
                groups.put(line.getAsJsonObject().get("n").getAsString(), line.getAsJsonObject().get("sg").getAsInt());
            }
        }
        return groups;
    }

    private JsonObject get(String call) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(bridge.url() + call).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** One touch at window coordinates x0,y0 (and x1,y1 for a second finger). */
    private static void touch(Activity screen, int action, float... xy) {
        // Each pair of values is one pointer, so two values give one finger and four give two.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the pointer index encoded in SECOND_DOWN and SECOND_UP.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The event's down time equals its event time; the window is meant to deliver it, so it is
        // sent through the activity.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets the gesture's posted work run before the next event.
        idle();
    }

    /** Two fingers 110 px apart around the middle of the row at the position; the lower one then moves by the steps. */
    private static void spread(LinerActivity liner, int position, float... steps) {
        fingers(liner, position, 55, false, steps);
    }

    /** Two fingers 60 px apart around the row; the upper one moves up. Returns the new line's height as they lift. */
    private static int stretchUp(LinerActivity liner, int position, float... steps) {
        return fingers(liner, position, 30, true, steps);
    }

    /** Two fingers around the row's middle that close in by 40 px. */
    private static void pinch(LinerActivity liner, int position) {
        fingers(liner, position, 55, false, -20, -20);
    }

    private static int fingers(LinerActivity liner, int position, float half, boolean upper, float... steps) {
        View row = liner.listView.getChildAt(position);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The fingers sit 40 px in from the row's left edge, at the row's middle plus and minus
        // half: half 55 puts them 110 px apart.
        float x = at[0] + 40, y0 = at[1] + row.getHeight() / 2f - half, y1 = y0 + 2 * half;
        touch(liner, MotionEvent.ACTION_DOWN, x, y0);
        touch(liner, SECOND_DOWN, x, y0, x, y1);
        for (float step : steps) {
            // Only one finger moves: the upper one moves up by each step when upper is set,
            // otherwise the lower one moves down.
            y0 -= upper ? step : 0;
            y1 += upper ? 0 : step;
            touch(liner, MotionEvent.ACTION_MOVE, x, y0, x, y1);
        }
        // The row after the position is the line being drawn; its height is read before the
        // fingers lift.
        int height = liner.listView.getChildAt(position + 1).getLayoutParams().height;
        touch(liner, SECOND_UP, x, y0, x, y1);
        touch(liner, MotionEvent.ACTION_UP, x, y0);
        return height;
    }

    /** Long-presses the row and drops it on the target as the window delivers a drag. */
    private static void dragTo(LinerActivity liner, int position, View target) {
        View row = liner.listView.getChildAt(position);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Holding the finger down for one second of looper time makes a long press that starts the
        // drag; the cancel then ends the touch.
        touch(liner, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(liner, MotionEvent.ACTION_CANCEL, at[0] + 20, at[1] + 20);
        // The clip the drag started with is taken from the window manager shadow so it can be
        // delivered on the drop.
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        target.getLocationInWindow(at);
        // Every drag event is aimed at the target's centre in window coordinates.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        ViewRootImpl root = liner.getWindow().getDecorView().getViewRootImpl();
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            // The four drag phases are sent through the view root as the window would send them;
            // the dragged row is the local state, and clip data goes only with the drop.
            root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(row).setClipDescription(clip.getDescription())
                    .setClipData(action == DragEvent.ACTION_DROP ? clip : null).setResult(true).build());
            idle();
        }
    }
}
