/*
 * Drives adding and editing order lines through the detail screen. Each test logs in and opens the
 * first table's empty party to reach the menu. It then fills MenuDetailsActivity, or the ordering
 * and edit lists that lead to it, and checks the stored lines through QueryHelper. setDetails and
 * choose fill the form through its quantity radio buttons and choice dialogs. lines and single
 * read back the active table and party's lines for one menu item id, so they only work after
 * openMenu has set those codes. Screens left in the background are paused and resumed before their
 * lists are expected to show edited values.
 */
package hu.belsarel.waiter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.gui.RadioButtonText;
import hu.belsarel.waiter.list.MenuListItem;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.Utils;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Order lines with details (MenuDetailsActivity, ChoiceDialog, the order line adapters). */
public class OrderLineDetailsTest extends AppTestBase {
    /** Adding with details (mode 0, as MenuActivity.addItemWithDetailScreen starts it) stores the chosen values. */
    @Test
    public void addWithDetailsStoresChosenValues() {
        MenuActivity menu = openMenu();
        menu.addItemWithDetailScreen(202); // steak: side dishes (default 302) and preparation modes
        MenuDetailsActivity details = next(menu, MenuDetailsActivity.class);
        assertEquals("Marhahátszín steak", text(details, R.id.menuDetailsName));
        // endsWith is used because the button text has more in front of the chosen name; choose
        // checks the same way after every pick.
        assertTrue(text(details, R.id.menuDetailsSideDish).endsWith("Párolt rizs"));
        // The names picked here are checked below against ids 303 (side dish) and 2 (preparation
        // mode), tying each chosen name to its stored id.
        setDetails(details, 3, "Galuska", "Közepesen", "véresen");
        click(details, R.id.menuDetailsSave);
        // Saving finishes the screen, so everything after this reads the database rather than the
        // views.
        assertTrue(details.isFinishing());

        // single fails unless exactly one line exists, so quantity 3 must be stored on one line,
        // not as three lines.
        OrderItemObj line = single(202);
        assertEquals(3, line.getQuantity());
        assertEquals(303, line.getSideDishId());
        assertEquals("Galuska", line.getSideDish());
        assertEquals(2, line.getPreparationModeId());
        assertEquals("Közepesen", line.getPreparationMode());
        assertEquals("véresen", line.getComment());
        // The small-portion control was never touched, so the flag keeps its false value.
        assertFalse(line.isSmallPortion());
    }

    /** An item without side dishes, small portion or preparation modes offers none; leaving without saving adds nothing. */
    @Test
    public void itemWithoutOptionsOffersNone() {
        MenuActivity menu = openMenu();
        menu.addItemWithDetailScreen(101); // soup: small portion, no side dish, no preparation mode
        MenuDetailsActivity soup = next(menu, MenuDetailsActivity.class);
        assertEquals(View.VISIBLE, soup.findViewById(R.id.menuDetailsSmallPortion).getVisibility());
        assertEquals(View.GONE, soup.findViewById(R.id.menuDetailsSideDish).getVisibility());
        assertEquals(View.GONE, soup.findViewById(R.id.menuDetailsPrepMode).getVisibility());
        // Leaving with back instead of Save must write nothing, which the zero line count below
        // proves.
        soup.onBackPressed();
        assertTrue(soup.isFinishing());
        assertEquals(0, lines(101).size());

        // The same menu is reused: only the detail screen finished, so the menu can start another
        // one.
        menu.addItemWithDetailScreen(201); // schnitzel: side dishes, no small portion
        MenuDetailsActivity schnitzel = next(menu, MenuDetailsActivity.class);
        assertEquals(View.GONE, schnitzel.findViewById(R.id.menuDetailsSmallPortion).getVisibility());
        assertEquals(View.VISIBLE, schnitzel.findViewById(R.id.menuDetailsSideDish).getVisibility());
    }

    /** The menu row's edit icon opens the single line (mode 1) from its values; saving updates that line. */
    @Test
    public void editFromMenuUpdatesLine() {
        MenuActivity menu = openMenu();
        // The line id is kept so the check after saving can show that the edit changed this line
        // in place rather than adding a second one.
        menuRow(menu, 402).performClick(); // quick add: 1x, no options
        int id = single(402).getOrderItemId();
        menuRow(menu, 402).findViewById(R.id.menuItemEdit).performClick();
        MenuDetailsActivity details = next(menu, MenuDetailsActivity.class);
        assertEquals("1", checkedQuantity(details)); // starts from the line
        // The quick-added line had no small portion, so this click turns it on.
        click(details, R.id.menuDetailsSmallPortion);
        // A null side dish skips that choice; preparation mode "Jéggel" is expected to be stored
        // as id 4.
        setDetails(details, 2, null, "Jéggel", "citrom nélkül");
        click(details, R.id.menuDetailsSave);

        OrderItemObj line = single(402);
        assertEquals(id, line.getOrderItemId());
        assertEquals(2, line.getQuantity());
        assertTrue(line.isSmallPortion());
        assertEquals(4, line.getPreparationModeId());
        assertEquals("citrom nélkül", line.getComment());
    }

    /** A tap on a line of the ordering list edits it (mode 1); plus on the line adds a copy of it. */
    @Test
    public void orderingListEditsAndCopiesLine() {
        MenuActivity menu = openMenu();
        menuRow(menu, 203).performClick();
        click(menu, R.id.basketButton);
        PartyDetailActivity party = next(menu, PartyDetailActivity.class);
        ListView list = (ListView) party.findViewById(R.id.listView);
        // The list may fill after the screen starts, so the test polls until its one row exists
        // before tapping it.
        waitFor("the order line", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        MenuDetailsActivity details = next(party, MenuDetailsActivity.class);
        assertEquals("Csirkepaprikás", text(details, R.id.menuDetailsName));
        click(details, R.id.menuDetailsSmallPortion);
        // A null preparation mode leaves it unset; only quantity, side dish, small portion and
        // comment change.
        setDetails(details, 4, "Hasábburgonya", null, "csípősen");
        click(details, R.id.menuDetailsSave);
        OrderItemObj line = single(203);
        assertEquals(4, line.getQuantity());
        assertTrue(line.isSmallPortion());
        assertEquals(301, line.getSideDishId());
        assertEquals("csípősen", line.getComment());

        // The party screen only shows the edit after a pause and resume cycle; without it the row
        // would still read "1x".
        resume(party);
        waitFor("the edited row", () -> "4x".equals(text(list.getChildAt(0), R.id.orderItemCount)));
        assertEquals("Hasábburgonya", text(list.getChildAt(0), R.id.orderItemSidedish));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.orderItemHalfsize).getVisibility());
        // On the ordering list the action button adds a copy of the line rather than opening it.
        list.getChildAt(0).findViewById(R.id.orderItemAction).performClick();
        List<OrderItemObj> lines = lines(203);
        assertEquals(2, lines.size());
        // Both the original and the copy must carry every detail, so the copy is a full duplicate,
        // not just the same menu item.
        for (OrderItemObj copy : lines) {
            assertEquals(4, copy.getQuantity());
            assertTrue(copy.isSmallPortion());
            assertEquals(301, copy.getSideDishId());
            assertEquals("csípősen", copy.getComment());
        }
        waitFor("both rows", () -> list.getChildCount() == 2);
    }

    /** Two lines of one item: the edit icon opens EditOrderActivity, which lists both, edits one and removes the one whose minus was pressed. */
    @Test
    public void editOrderListsAndRemovesLines() {
        MenuActivity menu = openMenu();
        // Two quick adds of one item make two separate lines, not one line of quantity 2, which
        // the next assert checks.
        menuRow(menu, 201).performClick();
        menuRow(menu, 201).performClick();
        assertEquals(2, lines(201).size());
        // With two lines the edit icon cannot open one line, so it opens EditOrderActivity listing
        // both.
        menuRow(menu, 201).findViewById(R.id.menuItemEdit).performClick();
        EditOrderActivity edit = next(menu, EditOrderActivity.class);
        ListView list = edit.listView;
        waitFor("both lines", () -> list.getChildCount() == 2);

        // In this list the action button opens the detail screen for that row's line.
        list.getChildAt(1).findViewById(R.id.orderItemAction).performClick();
        MenuDetailsActivity details = next(edit, MenuDetailsActivity.class);
        setDetails(details, 1, null, null, "mártással");
        click(details, R.id.menuDetailsSave);
        // The edit list only shows the saved comment after it is paused and resumed.
        resume(edit);
        // Row order after the edit is not assumed, so the edited row is found by its comment; if
        // none matches, marked stays -1 and the next assert fails.
        int marked = -1;
        for (int i = 0; i < 2; i++) {
            if ("mártással".equals(text(list.getChildAt(i), R.id.orderItemComment))) {
                marked = i;
            }
        }
        assertTrue(marked >= 0);
        // Removing the edited line must leave the other one, whose comment is still empty.
        list.getChildAt(marked).findViewById(R.id.orderItemMinus).performClick();
        OrderItemObj left = single(201);
        assertEquals("", left.getComment());
        waitFor("one row", () -> list.getChildCount() == 1);
        // Removing the last line also finishes EditOrderActivity, as there is nothing left to
        // list.
        list.getChildAt(0).findViewById(R.id.orderItemMinus).performClick();
        assertEquals(0, lines(201).size());
        assertTrue(edit.isFinishing());
    }

    // login → table tile → parties → party detail; an empty party opens the menu in search mode.
    private static MenuActivity openMenu() {
        TablesActivity tables = login("1234");
        GridView grid = tables.tablesGridView.getRefreshableView();
        // Waiting for more than one tile ensures the grid's adapter has loaded before position 0
        // is clicked.
        waitFor("tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // performItemClick is given a real row view built from the adapter at position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PartiesActivity parties = next(tables, PartiesActivity.class);
        PartyDetailActivity party = next(parties, PartyDetailActivity.class);
        // The party opened at once has code "0"; being empty, it goes straight on to the menu.
        assertEquals("0", Utils.getActivePartyCode());
        return next(party, MenuActivity.class);
    }

    /**
     * Scans the adapter positions and reads the same index from listItems, so the two must stay in
     * step. It returns a freshly built row view and throws AssertionError when the id is not
     * listed.
     */
    private static View menuRow(MenuActivity menu, int menuItemId) {
        for (int i = 0; i < menu.menuAdapter.getCount(); i++) {
            if (((MenuListItem) menu.listItems.get(i)).getMenuitemId() == menuItemId) {
                return menu.menuAdapter.getView(i, null, menu.listView);
            }
        }
        throw new AssertionError("no menu row " + menuItemId);
    }

    // Quantity button, side dish and preparation mode through the ChoiceDialog, comment; null skips one.
    private static void setDetails(MenuDetailsActivity details, int quantity, String sideDish, String prepMode, String comment) {
        RadioGroup group = (RadioGroup) details.findViewById(R.id.menuDetailsQuantity);
        // Clicks the radio button whose quantity text matches, e.g. 3 becomes "3". If none
        // matches, the old choice stays and the assert below fails.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButtonText) group.getChildAt(i)).getQuantity().equals("" + quantity)) {
                group.getChildAt(i).performClick();
            }
        }
        assertEquals("" + quantity, checkedQuantity(details));
        if (sideDish != null) {
            choose(details, R.id.menuDetailsSideDish, sideDish);
        }
        if (prepMode != null) {
            choose(details, R.id.menuDetailsPrepMode, prepMode);
        }
        ((EditText) details.findViewById(R.id.menuDetailsComment)).setText(comment);
    }

    /**
     * Reads the quantity text of the checked button, e.g. "1" when the screen opens from a
     * quick-added 1x line.
     */
    private static String checkedQuantity(MenuDetailsActivity details) {
        RadioGroup group = (RadioGroup) details.findViewById(R.id.menuDetailsQuantity);
        return ((RadioButtonText) group.findViewById(group.getCheckedRadioButtonId())).getQuantity();
    }

    /**
     * Clicks the field, takes the dialog it showed and builds each choice row to compare its name.
     * It clicks the match, then runs the main looper so the dialog closes and the field text
     * updates before the checks. It throws AssertionError if no row has the name.
     */
    private static void choose(MenuDetailsActivity details, int button, String name) {
        click(details, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.choiceList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.name))) {
                list.performItemClick(row, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(dialog.isShowing());
                assertTrue(text(details, button).endsWith(name));
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    /**
     * Pauses and resumes the screen through instrumentation, then runs the main looper so the
     * reloading it posts has finished.
     */
    private static void resume(Activity screen) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Uses the active table and party codes, so results belong to whichever party openMenu last
     * opened.
     */
    private static List<OrderItemObj> lines(int menuItemId) {
        return QueryHelper.getOrderedItemsForMenuItemId(Utils.getActiveTableCode(), Utils.getActivePartyCode(), menuItemId);
    }

    private static OrderItemObj single(int menuItemId) {
        List<OrderItemObj> lines = lines(menuItemId);
        assertEquals(1, lines.size());
        return lines.get(0);
    }
}
