/*
 * Checks the parties screen under the bridge's tablePartyHandlingMode values and the pages of the
 * party detail screen. Orders are first placed on the bridge by order() with a separate session
 * code "5678". The app's later login with "1234" then finds them as existing parties and
 * consumption. open clicks a table tile and returns the parties screen. tap, enter and back run
 * the main looper so dialogs, screen starts and list loads finish before each assert. Tests
 * needing another mode start their own BridgeServer and stop it in finally.
 */
package hu.belsarel.waiter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.Utils;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BridgeServer;
import stubs.StandIns;

public class PartiesTest extends AppTestBase {
    @Test
    public void modeTwoGridShowsPartiesAndPlusCreatesNext() throws Exception {
        // Parties "0" and "2" get orders, leaving a gap at 1.
        order(StandIns.bridgeUrl(), "1", "0", "{miId:401,q:2}");
        order(StandIns.bridgeUrl(), "1", "2", "{miId:202,q:1}");
        PartiesActivity parties = open(login("1234"), 0);
        // Three tiles: the two parties plus the tile that adds one.
        assertEquals(3, parties.partiesGridView.getAdapter().getCount());
        // Each tile string is the party number, a space, then the consumption text.
        assertEquals("0 1 180", tile(parties, 0));
        assertEquals("2 5 990", tile(parties, 1));
        SPManager.putInt("ConsumptionValue", 990); // what party 2's screen stored when it closed
        // Position 2 is the add tile; the new party gets code "3", one past the highest party, not
        // the party count.
        tap(parties, 2);
        assertEquals("3", Utils.getActivePartyCode());
        assertEquals("3 ---", tile(parties, 2));
        assertEquals(4, parties.partiesGridView.getAdapter().getCount());
        // The new party's detail shows 0.0 Ft although 990 was stored, so the stored value does
        // not carry into a new party.
        assertEquals("0.0 Ft", text(next(parties, PartyDetailActivity.class), R.id.consumptionValue));
    }

    @Test
    public void modeOneAsksPartyNumberAndRefusesExistingOne() throws Exception {
        BridgeServer bridge = bridge(1);
        try {
            order(bridge.url(), "1", "1", "{miId:401,q:1}");
            TablesActivity tables = login("1234", bridge.url());
            PartiesActivity parties = open(tables, 0);
            // In this mode the tile shows party 1 with its value and there is one add tile after
            // it.
            assertEquals("1 590", tile(parties, 0));
            tap(parties, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // An empty number is not accepted; the dialog keeps its new-party prompt.
            enter(dialog, "");
            assertEquals(parties.getString(R.string.new_party), ((TextView) dialog.findViewById(R.id.confirmText)).getText().toString());
            // Party 1 already exists, so the dialog stays open and shows the refusal message.
            enter(dialog, "1");
            assertTrue(dialog.isShowing());
            assertEquals(parties.getString(R.string.vip_party_dialog_message), ((TextView) dialog.findViewById(R.id.confirmText)).getText().toString());
            // An unused number closes the dialog, makes party "4" active and opens its detail
            // screen.
            enter(dialog, "4");
            assertFalse(dialog.isShowing());
            assertEquals(PartyDetailActivity.class.getName(), shadowOf(parties).getNextStartedActivity().getComponent().getClassName());
            assertEquals("4", Utils.getActivePartyCode());
            // A table without parties asks at once.
            open(tables, 1);
            assertNotSame(dialog, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            bridge.stop();
        }
    }

    @Test
    public void modeZeroOpensPartyZeroAndBackCloses() throws Exception {
        BridgeServer bridge = bridge(0);
        try {
            // The order carries an empty party code, yet in mode 0 the app opens it as party "0".
            order(bridge.url(), "1", "", "{miId:401,q:2}");
            PartiesActivity parties = open(login("1234", bridge.url()), 0);
            // In mode 0 the parties screen finishes at once and opens party 0's detail screen.
            assertTrue(parties.isFinishing());
            PartyDetailActivity detail = next(parties, PartyDetailActivity.class);
            assertEquals("0", Utils.getActivePartyCode());
            assertEquals("1180.0 Ft", text(detail, R.id.consumptionValue));
            // Nothing is pending here, so back closes the screen without asking.
            back(detail);
            assertTrue(detail.isFinishing());
        } finally {
            bridge.stop();
        }
    }

    @Test
    public void consumptionPageShowsLinesAndOrdersThemAgain() throws Exception {
        // One line each with small portion, side dish and preparation mode, which the row strings
        // below show.
        order(StandIns.bridgeUrl(), "1", "0", "{miId:101,q:2,s:true},{miId:201,q:1,sd:301},{miId:202,q:1,pm:2}");
        TablesActivity tables = login("1234");
        WaiterApplication.getDB().delete("MenuItem", "MenuItemId=202", null); // the steak has left the menu since
        PartyDetailActivity detail = openParty(tables);
        ListView list = (ListView) detail.findViewById(R.id.consumptionListView);
        // Table, party and consumption texts joined into one string.
        assertEquals("1 / 0 12060.0 Ft", text(detail, R.id.tableNumber) + text(detail, R.id.partyNumber) + " " + text(detail, R.id.consumptionValue));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Gulyásleves 2x  half", row(list, 0));
        assertEquals("Bécsi szelet 1x Hasábburgonya ", row(list, 1));
        assertEquals("Marhahátszín steak 1x  Közepesen", row(list, 2));
        // The steak is no longer on the menu, so tapping its row only shows a toast and the pager
        // stays on the consumption page.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(detail.getString(R.string.item_not_orderable), ShadowToast.getTextOfLatestToast());
        assertEquals(0, detail.getmPager().getCurrentItem());
        // The add button orders the line again and switches to the ordering page, index 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.addButton).performClick();
        assertEquals(1, detail.getmPager().getCurrentItem());
        detail.getmPager().setCurrentItem(0);
        // Tapping a whole row also orders it again and switches pages, after the main looper runs.
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detail.getmPager().getCurrentItem());
        ListView ordering = (ListView) detail.findViewById(R.id.listView);
        assertEquals(2, ordering.getAdapter().getCount());
        // The reordered lines keep their consumed quantities: 2 soups and 1 schnitzel.
        assertEquals("[Gulyásleves 2, Bécsi szelet 1]", detail.getOrderDetail().getOrderItemList().stream()
                .map(o -> o.getMenuItemName() + " " + o.getQuantity()).toList().toString());
    }

    @Test
    public void orderingPageLeavesTheDefaultBusWithItsScreen() throws Exception {
        order(StandIns.bridgeUrl(), "1", "0", "{miId:401,q:1}");
        PartiesActivity parties = open(login("1234"), 0);
        tap(parties, 0);
        ActivityController<PartyDetailActivity> controller = Robolectric.buildActivity(PartyDetailActivity.class, shadowOf(parties).getNextStartedActivity()).setup();
        // The tag has the form FragmentPagerAdapter gives its page fragments, here page 1 of the
        // pager.
        Fragment ordering = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        assertTrue(EventBus.getDefault().isRegistered(ordering));
        // After destroy the fragment must no longer be registered with the default EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(ordering));
    }

    @Test
    public void backAsksBeforeDiscardingUnsentOrder() throws Exception {
        order(StandIns.bridgeUrl(), "1", "0", "{miId:401,q:1}");
        PartyDetailActivity detail = openParty(login("1234"));
        ListView list = (ListView) detail.findViewById(R.id.consumptionListView);
        // Tapping a consumption row creates a pending order line.
        list.getAdapter().getView(0, null, list).performClick();
        back(detail);
        // No keeps the screen open and the active order header in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
        assertFalse(detail.isFinishing());
        assertEquals(1, QueryHelper.loadActiveOrderHeaderIdsByTableId("1").size());
        back(detail);
        // Yes closes the screen and drops the unsent order header.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(0, QueryHelper.loadActiveOrderHeaderIdsByTableId("1").size());
    }

    /** A bridge of the default data with its own party-handling mode. */
    private static BridgeServer bridge(int mode) {
        // Unlike the first test in OrderingTest, this path is fixed rather than read from
        // "stubs.dir".
        BridgeServer bridge = new BridgeServer("stubs/bridge-data.json").start();
        bridge.settings().addProperty("tablePartyHandlingMode", mode);
        return bridge;
    }

    /** Records an order on the bridge as another device of the restaurant sends it. */
    private static void order(String url, String table, String party, String lines) throws Exception {
        // Logs in on the bridge with the other code, then sends makeorder with the table, party
        // and menu item lines given.
        bridge(url + "makeorder", "{SessionId:'" + session(url, "5678") + "',UniqueValue:1,OrderToMake:{tableCode:'" + table
                + "',tableGroup:'" + party + "',menuItems:[" + lines + "]}}");
    }

    private static PartiesActivity open(TablesActivity tables, int position) {
        // More than one tile means the table list has loaded before the click.
        waitFor("tiles", () -> tables.tablesGridView.getRefreshableView().getAdapter() != null
                && tables.tablesGridView.getRefreshableView().getAdapter().getCount() > 1);
        tables.tablesGridView.getRefreshableView().performItemClick(null, position, 0);
        return next(tables, PartiesActivity.class);
    }

    /** Opens table 1's party 0 from the grid and swipes to the consumption page. */
    private static PartyDetailActivity openParty(TablesActivity tables) {
        PartiesActivity parties = open(tables, 0);
        tap(parties, 0);
        PartyDetailActivity detail = next(parties, PartyDetailActivity.class);
        // The detail screen is moved to page 0, the consumption list, before the test reads it.
        detail.getmPager().setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static void tap(PartiesActivity parties, int position) {
        parties.partiesGridView.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tile(PartiesActivity parties, int position) {
        View v = parties.partiesGridView.getAdapter().getView(position, null, parties.partiesGridView);
        return ((TextView) v.findViewById(R.id.party_number)).getText() + " " + ((TextView) v.findViewById(R.id.party_consumption)).getText();
    }

    /**
     * Joins name, count, side dish, " half" or a single space, then preparation mode. An empty
     * side dish leaves two spaces, as in "Gulyásleves 2x  half".
     */
    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.consumptionItemName)).getText() + " " + ((TextView) v.findViewById(R.id.consumptionSentItemsCount)).getText()
                + " " + ((TextView) v.findViewById(R.id.consumptionSidedish)).getText()
                + (v.findViewById(R.id.consumptionHalfsize).getVisibility() == View.VISIBLE ? " half" : " ")
                + ((TextView) v.findViewById(R.id.consumptionPrepMode)).getText();
    }

    private static void enter(Dialog dialog, String number) {
        ((TextView) dialog.findViewById(R.id.dialogz_tableNumber)).setText(number);
        // The dialog's yes button is clicked after the number is typed.
        dialog.findViewById(R.id.dialogz_yesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(android.app.Activity screen) {
        // Both key down and key up are sent, since a back press is only acted on when the key is
        // released.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
