/*
 * Tests the ordering flow: login, table 1's empty party and its menu (opened in search mode), then
 * adding lines, sending them and checkout. Pending lines are counted as ORDER entries of table
 * "1", party "0"; sending should turn them into CONSUMPTION and raise table 1's tile value. tap,
 * itemClick and row run the main looper after acting, so posted work is done before the next
 * assert. The static tile index is set by tableValue and used by openTable1 and by the second
 * round of the send test, so tableValue must run before those clicks. Tests that change bridge
 * settings run their own BridgeServer and stop it in finally.
 */
package hu.belsarel.waiter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.database.QueryHelper.OrderTypeEnum;
import hu.belsarel.waiter.utils.SPManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BridgeServer;

/** Ordering: the pending order, the menu, keypad search, removing and duplicating lines, sending, checkout. */
public class OrderingTest extends AppTestBase {
    /**
     * Position of table 1's tile in tableItems, written by tableValue and shared by the helpers.
     */
    private static int tile;

    @Test
    public void emptyPartyOpensSearchThenMenuAddsLinesToTheOrderPage() {
        // The data file is found under the "stubs.dir" system property, defaulting to "stubs".
        BridgeServer bridge = new BridgeServer(System.getProperty("stubs.dir", "stubs") + "/bridge-data.json").start();
        try {
            // A starting level of 2 makes leaving search show the five level-2 categories asserted
            // below.
            bridge.settings().addProperty("startingCategoryLevel", 2);
            MenuActivity menu = openTable1(login("1234", bridge.url()));
            assertEquals(View.VISIBLE, menu.searchHeaderLayout.getVisibility());
            tap(menu.searchButtonToInactivate);
            assertEquals(5, menu.listView.getCount()); // the level-2 categories
            // The basket stays disabled while the party has no pending line.
            assertFalse(menu.basketButton.isEnabled());
            itemClick(menu.listView, 0);
            MenuActivity starters = next(menu, MenuActivity.class);
            assertEquals(1, starters.listView.getCount()); // its subcategory, the soups
            itemClick(starters.listView, 0);
            MenuActivity soups = next(starters, MenuActivity.class);
            // The row is looked up again after the tap because row lays out the list anew, and
            // only the new child shows the updated count.
            tap(row(soups.listView, "Gulyás"));
            View added = row(soups.listView, "Gulyás");
            assertEquals("1x", ((TextView) added.findViewById(R.id.menuItemCount)).getText().toString());
            assertEquals(View.VISIBLE, added.findViewById(R.id.menuItemRemove).getVisibility());
            assertTrue(soups.basketButton.isEnabled());
            assertEquals(1f, soups.basketButton.getAlpha(), 0f);
            tap(soups.basketButton);
            // The order page lives in a fragment of PartyDetailActivity, found by the ordering
            // helper.
            OrderingFragment page = ordering(next(soups, PartyDetailActivity.class));
            assertEquals("1 / 0", page.tableNumber.getText() + "" + page.partyNumber.getText());
            assertEquals(1, page.listView.getCount());
            // row matches text contained in a view, ignoring case, so the menu's "Gulyás" and the
            // page's "Gulyásleves" are matched by the search strings used.
            assertTrue(row(page.listView, "Gulyásleves") != null);
        } finally {
            bridge.stop();
        }
    }

    @Test
    public void keypadSearchFiltersTheWholeMenuByWordStarts() {
        MenuActivity menu = openEmptyParty();
        assertEquals(14, menu.listView.getCount());
        menu.searchEditText.setText("2307"); // 2 = A/B/C, 3 = D/E/É/F, 0 between word parts, 7 = P/Q/R/S
        waitFor("filter", () -> menu.listView.getCount() == 1);
        Spanned name = (Spanned) ((TextView) row(menu.listView, "Bécsi szelet").findViewById(R.id.menuItemName)).getText();
        String marked = "";
        // Joins the text under each color span, i.e. the highlighted letters. For "2307": 2 marks
        // "B", 3 marks "é", 0 moves to the next word, 7 marks its "s", giving "Bés".
        for (ForegroundColorSpan span : name.getSpans(0, name.length(), ForegroundColorSpan.class)) {
            marked += name.subSequence(name.getSpanStart(span), name.getSpanEnd(span));
        }
        assertEquals("Bés", marked);
        // Clearing the keypad input brings back all 14 search results.
        menu.searchEditText.setText("");
        waitFor("cleared", () -> menu.listView.getCount() == 14);
        tap(menu.searchButtonToInactivate);
        assertEquals(View.VISIBLE, menu.simpleHeaderLayout.getVisibility());
        assertEquals(7, menu.listView.getCount()); // back to the level-3 categories
    }

    @Test
    public void menuRemovesTheOnlyLineOrOpensEditOrderForSeveral() {
        MenuActivity soups = soups(openEmptyParty());
        tap(row(soups.listView, "Gulyás"));
        tap(row(soups.listView, "Gulyás").findViewById(R.id.menuItemRemove));
        // With a single line, remove deletes it at once and the count is hidden.
        assertEquals(View.INVISIBLE, row(soups.listView, "Gulyás").findViewById(R.id.menuItemCount).getVisibility());
        assertEquals(0, pendingLines());
        tap(row(soups.listView, "Gulyás"));
        tap(row(soups.listView, "Gulyás"));
        // With two lines, remove cannot pick one, so it opens EditOrderActivity instead.
        tap(row(soups.listView, "Gulyás").findViewById(R.id.menuItemRemove));
        EditOrderActivity edit = next(soups, EditOrderActivity.class);
        assertEquals(2, edit.listView.getCount());
        tap(row(edit.listView, "Gulyás").findViewById(R.id.orderItemMinus));
        assertEquals(1, edit.listView.getCount());
        assertEquals(1, pendingLines());
        tap(row(edit.listView, "Gulyás").findViewById(R.id.orderItemMinus));
        // The last minus empties the order and finishes the edit screen.
        assertTrue(edit.isFinishing());
        assertEquals(0, pendingLines());
    }

    @Test
    public void orderPageMinusRemovesTheLineAndAnEmptyOrderSendsNothing() {
        PartyDetailActivity detail = orderPage(soups(openEmptyParty()), "Gulyás");
        OrderingFragment page = ordering(detail);
        tap(row(page.listView, "Gulyás").findViewById(R.id.orderItemMinus));
        assertEquals(0, page.listView.getCount());
        // An empty order is not sent: no progress dialog is created and no screen starts.
        tap(page.sendOrderButton);
        assertNull(page.progressDialog);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void sendTurnsLinesIntoConsumptionAndA411CountsAsSent() {
        PartyDetailActivity detail = orderPage(soups(openEmptyParty()), "Gulyás");
        // The id used by this send is saved so the second send can reuse it.
        int sentId = SPManager.getInt("OrderUniqueId", 0);
        tap(ordering(detail).sendOrderButton);
        TablesActivity tables = next(detail, TablesActivity.class);
        assertEquals("A rendelés elküldve", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pendingLines());
        assertEquals(1, QueryHelper.getOrderDetail("1", "0", OrderTypeEnum.CONSUMPTION, false).getOrderItemList().size());
        // Table 1's tile value is read after the return to the table grid; it counts only
        // consumption.
        assertEquals(1890, tableValue(tables));

        // Once more through the party's order page, whose add button opens the menu in search mode.
        itemClick(tables.tablesGridView.getRefreshableView(), tile);
        PartiesActivity parties = next(tables, PartiesActivity.class);
        itemClick(parties.partiesGridView, 0);
        detail = next(parties, PartyDetailActivity.class);
        tap(ordering(detail).addItemButton);
        MenuActivity menu = next(detail, MenuActivity.class);
        // On the keypad, 4 covers G/H/I and 8 covers T/U/V, so "48" matches the word start "Gu"
        // and leaves one item.
        menu.searchEditText.setText("48");
        waitFor("filter", () -> menu.listView.getCount() == 1);
        tap(row(menu.listView, "Gulyás"));
        // The menu's send button leads to the party's order page, where the actual send happens.
        tap(menu.menuOrderSend);
        detail = next(menu, PartyDetailActivity.class);
        SPManager.putInt("OrderUniqueId", sentId); // the server has taken this id: it answers 411
        tap(ordering(detail).sendOrderButton);
        TablesActivity again = next(detail, TablesActivity.class);
        assertEquals("A rendelés elküldve", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pendingLines());
        assertEquals(1890, tableValue(again)); // the server kept the first order only
    }

    @Test
    public void sendErrorsKeepTheLinesPending() {
        MenuActivity menu = openEmptyParty();
        // An item the app's menu has but the server's has not.
        WaiterApplication.getDB().execSQL("INSERT INTO MenuItem (MenuItemId, ItemName, UnitPrice, CategoryId, DisplayOrder,"
                + " IsSideDish, CanHaveSideDish, SmallPortionAvailable) SELECT 103, 'Halászlé', 2490, CategoryId, 3, 0, 0, 0"
                + " FROM MenuItem WHERE MenuItemId = 101", new String[0]);
        // The soups screen opens after the insert, and item 103 took item 101's category, so it is
        // listed among the soups.
        OrderingFragment page = ordering(orderPage(soups(menu), "Halászlé"));
        // The saved address is put back after the failing send.
        String bridge = SPManager.getString("BridgeURL", "");
        SPManager.putString("BridgeURL", "http://127.0.0.1:1/nhbridge/"); // the server is down
        tap(page.sendOrderButton);
        // The send runs asynchronously, so the test polls for the failure toast.
        waitFor("failure toast", () -> "A rendelés elküldése sikertelen".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pendingLines());

        SPManager.putString("BridgeURL", bridge);
        tap(page.sendOrderButton);
        // The reachable server rejects item 103, which it does not know, and the app shows a
        // dialog naming it; the line stays pending.
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alertText) != null);
        assertEquals("Most nem rendelhető: Halászlé", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertText)).getText() + "");
        assertEquals(1, pendingLines());
    }

    @Test
    public void checkoutScreenListsAndSendsThePendingLines() {
        PartyDetailActivity detail = orderPage(soups(openEmptyParty()), "Gulyás");
        // The checkout screen is started straight from the order page with an explicit intent.
        CheckoutActivity checkout = (CheckoutActivity) start(new Intent(detail, CheckoutActivity.class));
        assertEquals(1, checkout.listView.getCount());
        tap(checkout.sendButton);
        TablesActivity tables = next(checkout, TablesActivity.class);
        // Checkout reports success with a different toast text than the order page.
        assertEquals("Sikeres rendelés", ShadowToast.getTextOfLatestToast());
        assertEquals(1890, tableValue(tables));
    }

    private static MenuActivity openEmptyParty() {
        return openTable1(login("1234"));
    }

    /** Opens table 1, free: its party "0" opens at once and, being empty, the menu. */
    private static MenuActivity openTable1(TablesActivity tables) {
        // Called for its side effects: it waits for the tiles and sets tile before the click.
        tableValue(tables);
        itemClick(tables.tablesGridView.getRefreshableView(), tile);
        // The party opens by itself and, being empty, opens the menu, so three screens are taken
        // in turn.
        return next(next(next(tables, PartiesActivity.class), PartyDetailActivity.class), MenuActivity.class);
    }

    /** Leaves search and opens the first category, the soups. */
    private static MenuActivity soups(MenuActivity menu) {
        // Leaving search shows the categories, whose first entry is the soups.
        tap(menu.searchButtonToInactivate);
        itemClick(menu.listView, 0);
        return next(menu, MenuActivity.class);
    }

    /** Adds the item and goes to the order page with the basket. */
    private static PartyDetailActivity orderPage(MenuActivity menu, String item) {
        // The tap quick-adds one line, which enables the basket button.
        tap(row(menu.listView, item));
        tap(menu.basketButton);
        return next(menu, PartyDetailActivity.class);
    }

    private static int pendingLines() {
        // Counts pending lines of table "1", party "0"; sent lines are under CONSUMPTION instead.
        return QueryHelper.getOrderDetail("1", "0", OrderTypeEnum.ORDER, false).getOrderItemList().size();
    }

    /** Waits for the tiles, finds table 1's and returns its value. */
    private static int tableValue(TablesActivity tables) {
        // More than one tile means the table list has loaded.
        waitFor("tiles", () -> tables.tableItems != null && tables.tableItems.size() > 1);
        // Advances tile until the tile whose table code is "1"; the loop body is empty.
        for (tile = 0; !"1".equals(tables.tableItems.get(tile).getTableCode()); tile++) ;
        return tables.tableItems.get(tile).getConsumedValue();
    }

    private static void itemClick(AdapterView<?> view, int position) {
        // No row view is passed, and the position doubles as the item id.
        view.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row of the list that shows the text. */
    private static View row(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the attached fragments for the order page and throws AssertionError if none is
     * there.
     */
    private static OrderingFragment ordering(PartyDetailActivity detail) {
        for (Object f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderingFragment) return (OrderingFragment) f;
        }
        throw new AssertionError("no ordering page");
    }
}
