/*
 * Replaces the stored consumption of one table with the server's version-2 data. Under the shared
 * JsonProcess lock and inside one SQLite transaction it deletes the table's inactive orders and
 * their items, then inserts one OrderHeader per party and one OrderItem per consumed item,
 * including the item name, side dish name and unit price that this format carries. Any exception
 * rolls the whole change back, and one TYPE_TABLECONSUMPTION_V2 event is posted from the finally
 * block; timing and a slow-processing warning follow.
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
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructConsumedItem;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructPartyConsumption;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructTableConsumption;

class TableConsumptionV2Task extends AsyncTask<String, Integer, Boolean> {
    private JsonProcess process;
    private String json;
    private long startTime;

    TableConsumptionV2Task(JsonProcess process, String json, long startTime) {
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
            // OK only after the transaction succeeded
            EventResultTypeEnum result = EventResultTypeEnum.FAILURE;
            try {
                db.beginTransaction();
                JsonStructTableConsumption structTableConsumption = new Gson().fromJson(json, JsonStructTableConsumption.class);
                String tableCode = structTableConsumption.getTableCode();
                // Only orders returned as inactive for this table are removed; items go before
                // their header, so no item row is left pointing at a deleted header. The id is an
                // Integer, so the built where clause is a plain number comparison.
                for(Integer orderHeaderId : QueryHelper.loadInactiveOrderHeaderIdsByTableId(tableCode,db)) {
                    WaiterApplication.getDB().delete("OrderItem", "OrderHeaderId=" + orderHeaderId, null, db);
                    WaiterApplication.getDB().delete("OrderHeader", "OrderHeaderId=" + orderHeaderId, null, db);
                }
                for (JsonStructPartyConsumption partyConsumption : structTableConsumption.getPartyConsumptions()) {
                    ContentValues values = new ContentValues();
                    values.put("TableId", tableCode);
                    // New headers get status 0 and the server's party code; the generated row id
                    // links the items inserted below.
                    values.put("OrderStatus", 0);
                    values.put("PartyId", partyConsumption.getPartyCode());
                    long orderHeaderId = WaiterApplication.getDB().insert("OrderHeader", values, db);
                    // Reads consumedItems rather than orderedItems; two parties with three items
                    // each yield two headers and six items.
                    for (JsonStructConsumedItem consumedItem : partyConsumption.getConsumedItems()) {
                        values = new ContentValues();
                        values.put("OrderHeaderId", orderHeaderId);
                        values.put("MenuItemId", consumedItem.getMiId());
                        values.put("Quantity", consumedItem.getQ());
                        values.put("SmallPortion", consumedItem.isS() ? 1 : 0);
                        // -1 marks no preparation mode and no side dish, a missing comment is
                        // stored as an empty string, and every item starts in serving group 0.
                        values.put("PreparationModeId", consumedItem.getPm() != null ? consumedItem.getPm() : -1);
                        values.put("SideDishId", consumedItem.getSd() != null ? consumedItem.getSd() : -1);
                        values.put("Comment", consumedItem.getComment() != null ? consumedItem.getComment() : "");
                        values.put("ServingGroup", 0);
                        // Name and price fields are stored as sent, with no defaults.
                        values.put("SideDishName", consumedItem.getSdn());
                        values.put("ItemName", consumedItem.getN());
                        values.put("UnitPrice", consumedItem.getUp());
                        WaiterApplication.getDB().insert("OrderItem", values, db);
                    }
                }
                db.setTransactionSuccessful();
                result = EventResultTypeEnum.OK;
            } catch (JsonSyntaxException e) {
                BugSenseHandler.sendException(e);
            } catch (Exception e) {
                BugSenseHandler.sendException(e);
            } finally {
                db.endTransaction();
                db.close();
                process.eventBus.post(new Event(EventTypeEnum.TYPE_TABLECONSUMPTION_V2, result, null));
            }
            // Sent after the event, still inside the lock, on both success and failure.
            EasyTracker easyTracker = EasyTracker.getTracker();
            long processingTime = System.currentTimeMillis() - startTime;
            String eventName = SPManager.getString("EnvironmentId", "Ismeretlen");
            easyTracker.sendTiming(eventName, processingTime, "gettableconsumption_v2", "Processed");
            if (System.currentTimeMillis() - startTime > Constant.GANALYTICS_PROCESSING_TIME_LIMIT) {
                easyTracker.sendEvent("Processing time warning", eventName, "gettableconsumption_v2", 0L);
            }
        }
        return true;
    }
}
