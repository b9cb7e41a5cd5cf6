package hu.belsarel.waiter.activity;

import static org.junit.Assert.assertEquals;

import hu.belsarel.waiter.AppTestBase;
import hu.belsarel.waiter.R;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void loginShowsTables() {
        TablesActivity tables = login("1234");
        waitFor("tiles", () -> tables.tablesGridView.getRefreshableView().getAdapter() != null && tables.tablesGridView.getRefreshableView().getAdapter().getCount() > 1);
        assertEquals(9, tables.tablesGridView.getRefreshableView().getAdapter().getCount());
    }
}
