/*
 * Imports a downloaded menu JSON into the local SQLite tables in one transaction and reports the
 * outcome on the event bus of the owning JsonProcess. doInBackground holds process.lock for the
 * whole import, so it never interleaves with the other tasks that JsonProcess starts, since they
 * lock the same object. It clears the old menu, then writes the header, the preparation modes, a
 * root category, the sent categories, and finally the menu items with their preparation-mode
 * links, calling the Category and MenuItem helpers in between. One TYPE_MENU event is posted from
 * the finally block, and the analytics timing is sent after the lock is released.
 */
package hu.belsarel.waiter.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hu.belsarel.waiter.activity.WaiterApplication;
import hu.belsarel.waiter.database.Category;
import hu.belsarel.waiter.database.MenuItem;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructCategory;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructMenu;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructMenuItem;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructPrepMode;

import java.util.HashMap;
import java.util.Map;

class GetMenuTask extends AsyncTask<String, Integer, Boolean> {
    private JsonProcess process;
    /**
     * Raw response kept from the constructor; doInBackground parses this field and does not read
     * its params argument.
     */
    private String json;
    /**
     * Caller's millisecond timestamp; the reported time runs from it to the end of this run, not
     * just the import.
     */
    private long startTime;

    GetMenuTask(JsonProcess process, String json, long startTime) {
        this.process = process;
        this.json = json;
        this.startTime = startTime;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        synchronized (process.lock) {
            SQLiteDatabase db = WaiterApplication.getDB().getWritableDatabase();
            // close() below releases only this reference, so the shared connection stays open.
            db.acquireReference();
            // Csak sikeres tranzakcio utan lesz OK
            EventResultTypeEnum result = EventResultTypeEnum.FAILURE;

            try {
                // The old menu is cleared inside the transaction, so a failed import rolls the
                // deletion back and the previous menu stays.
                db.beginTransaction();
                QueryHelper.cleanMenu(db);
                JsonStructMenu structMenu = new Gson().fromJson(json, JsonStructMenu.class);
                structMenu.getMenuSsid();
                // Maps the server's category code to the local row id, so each menu item can be
                // given its CategoryId below.
                Map<Integer, Long> categoryCodeToIdDictionary = new HashMap<Integer, Long>();
                ContentValues values = new ContentValues();
                values.put("DownloadTime", QueryHelper.getNowInUnix());
                values.put("MenuHeaderId",
                        structMenu.getMid());
                // Each insert gets db, the handle that holds the open transaction.
                WaiterApplication.getDB().insert("MenuHeader", values, db);
                for (JsonStructPrepMode prepMode : structMenu.getPrepModes()) {
                    values = new ContentValues();
                    values.put("PreparationModeId", prepMode.getPmid());
                    values.put("PreparationModeName", prepMode.getN());
                    WaiterApplication.getDB().insert("PreparationMode", values, db);
                }
                values = new ContentValues();
                // A root category with parent -1 and level 0 is inserted before the sent
                // categories, so categories without a parent have a node to hang under.
                values.put("CategoryCode", Category.ROOTCATEGORYCODE);
                values.put("ParentCategoryCode", -1);
                values.put("CategoryLevel", 0);
                values.put("CategoryName", "root");
                values.put("ImageCode", 0);
                values.put("MenuId",
                        structMenu.getMid());
                // The root's row id is narrowed to int before it is stored as RootCategoryId.
                SPManager.putInt("RootCategoryId", (int) WaiterApplication.getDB().insert("Category", values, db));
                for (JsonStructCategory category : structMenu.getCategories()) {
                    values = new ContentValues();
                    values.put("CategoryCode", category.getCid());
                    values.put("ParentCategoryCode",
                            category.getPid()!=null?category.getPid():Category.ROOTCATEGORYCODE);
                    values.put("CategoryLevel", category.getCl());
                    values.put("CategoryName", category.getCn());
                    values.put("ImageCode", category.getIc());
                    values.put("MenuId",
                            structMenu.getMid());
                    Long categoryId = WaiterApplication.getDB().insert("Category", values, db);
                    // If two categories share a code, the later row id overwrites the earlier one
                    // in the map.
                    categoryCodeToIdDictionary.put(category.getCid(), categoryId);
                }
                // These run only after every category row exists and before any menu item is
                // inserted; an exception here leaves the transaction unmarked, so all earlier
                // writes roll back.
                Category.updateParentIds(db);
                MenuItem.updateCategoryIds(db);

                Category.rebuildLeftRightNumbers(db);

                // DisplayOrder follows the JSON array order: the first item gets 0, the third gets
                // 2.
                int menuItemCounter = 0;
                for (JsonStructMenuItem menuItem : structMenu.getMenuItems()) {
                    values = new ContentValues();
                    values.put("ItemDescription", menuItem.getD());
                    values.put("ItemName", menuItem.getN());
                    values.put("MenuItemId",
                            menuItem.getMiId());
                    values.put("UOM", menuItem.getU());
                    values.put("UnitPrice", menuItem.getUp());
                    values.put("MenuHeaderId",
                            structMenu.getMid());
                    // An item whose category code was not among the sent categories gets a null
                    // CategoryId, because the map lookup returns null.
                    values.put("CategoryId", categoryCodeToIdDictionary.get(menuItem.getCid()));
                    values.put("DisplayOrder", menuItemCounter);
                    // Flags are stored as enum ordinals, so the constant order in the MenuItem
                    // enums fixes the stored numbers.
                    values.put("IsSideDish", menuItem.isIssd()? MenuItem.IsSideDish.TRUE.ordinal(): MenuItem.IsSideDish.FALSE.ordinal());
                    values.put("CanHaveSideDish", menuItem.isChsd()?MenuItem.CanHaveSideDish.TRUE.ordinal():MenuItem.CanHaveSideDish.FALSE.ordinal());
                    values.put("SideDishPricing", menuItem.getSdp());
                    // -1 marks no default side dish; a missing small-portion price below falls
                    // back to 100.
                    values.put("DefaultSideDish", menuItem.getDsd() != null ? menuItem.getDsd() : -1);
                    values.put("SmallPortionAvailable", menuItem.isSp()?MenuItem.IsSmallPortionAvailable.TRUE.ordinal():MenuItem.IsSmallPortionAvailable.FALSE.ordinal());
                    values.put("SmallPortionPrice", menuItem.getSpp()!=null?menuItem.getSpp():100);
                    WaiterApplication.getDB().insert("MenuItem", values, db);
                    // One link row per preparation mode id listed on the item; an empty list adds
                    // none.
                    for (int pmId : menuItem.getPm()) {
                        values = new ContentValues();
                        values.put("MenuItemId", menuItem.getMiId());
                        values.put("PreparationModeId", pmId);
                        WaiterApplication.getDB().insert("MenuItemPreparationMode", values, db);
                    }
                    menuItemCounter++;
                }
                // Cleanup runs after all items are linked and still inside the transaction, so it
                // rolls back with everything else.
                Category.deleteUnusedCategory(db);
                db.setTransactionSuccessful();
                result = EventResultTypeEnum.OK;
            } catch (JsonSyntaxException e) {
                BugSenseHandler.sendException(e);
            } finally {
                // Unless setTransactionSuccessful ran, endTransaction discards every change made
                // since beginTransaction.
                db.endTransaction();
                db.close();
                process.eventBus.post(new Event(EventTypeEnum.TYPE_MENU, result, null));
            }
        }

        EasyTracker easyTracker = EasyTracker.getTracker();
        // Sent on every run that reaches here, including after a caught parse error; the warning
        // event below is sent in addition when the elapsed time exceeds
        // Constant.GANALYTICS_PROCESSING_TIME_LIMIT.
        long processingTime = System.currentTimeMillis() - startTime;
        // Tagged with the EnvironmentId stored at login, or a fixed fallback string before any
        // login.
        String eventName = SPManager.getString("EnvironmentId","Ismeretlen");
        easyTracker.sendTiming(eventName, processingTime, "getmenu", "Processed");
        if (System.currentTimeMillis() - startTime > Constant.GANALYTICS_PROCESSING_TIME_LIMIT) {
            easyTracker.sendEvent("Processing time warning", eventName, "getmenu", 0L);
        }
        return true;
    }
}
