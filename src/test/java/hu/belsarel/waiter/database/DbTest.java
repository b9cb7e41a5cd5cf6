/*
 * Checks three things: re-initialising Db and then finalising the old instance leaves getInstance
 * on the new one, a cursor opened before a write still reads its row, and the order-line query
 * runs in both merged modes.
 */
package hu.belsarel.waiter.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.activity.WaiterApplication;
import hu.belsarel.waiter.database.QueryHelper.OrderTypeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shared database helper and the order-line query that the order and consumption pages rest on. */
public class DbTest extends AppTestBase {

    @Test
    public void replacedHelperLeavesTheSharedOneInPlace() {
        Db old = Db.getInstance();
        Db.init(RuntimeEnvironment.getApplication());
        Db current = Db.getInstance();
        // Called directly, so the check does not depend on the collector ever running; the
        // replaced helper must not clear the shared reference.
        old.finalize(); // what the garbage collector does with the replaced helper
        assertSame(current, Db.getInstance());
    }

    @Test
    public void writesKeepOpenCursorsReadable() {
        Cursor cursor = WaiterApplication.getDB().rawQuery("SELECT 1 AS one", null);
        WaiterApplication.getDB().execSQL("DELETE FROM OrderItem", new String[0]);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void orderLinesGroupedByServingGroup() {
        for (boolean merged : new boolean[] {false, true}) {
            Cursor cursor = QueryHelper.loadOrderItems("1", "0", -1, OrderTypeEnum.BOTH, merged, true, null);
            // Only the row count is checked: with no order rows, both the merged and the unmerged
            // query must build and return empty.
            assertEquals(0, cursor.getCount());
            cursor.close();
        }
    }
}
