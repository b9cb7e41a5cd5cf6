/*
 * Replaces the stored consumption of one table with the server's version. Under the shared
 * JsonProcess lock and inside one SQLite transaction it deletes the table's inactive orders and
 * their items, then inserts one OrderHeader per party and one OrderItem per ordered item. Any
 * exception rolls the whole change back, and one TYPE_TABLECONSUMPTION event is posted from the
 * finally block; timing and a slow-processing warning follow.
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
import hu.belsarel.waiter.utils.jsonstruct.JsonStructOrderItem;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructPartyConsumption;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructTableConsumption;

class TableConsumptionTask extends AsyncTask<String, Integer, Boolean> {
    private JsonProcess process;
    private String json;
    private long startTime;

    TableConsumptionTask(JsonProcess process, String json, long startTime) {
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
                    // Example: two parties with three items each yield two headers and six items.
                    for (JsonStructOrderItem orderItem : partyConsumption.getOrderedItems()) {
                        values = new ContentValues();
                        values.put("OrderHeaderId", orderHeaderId);
                        values.put("MenuItemId", orderItem.getMiId());
                        values.put("Quantity", orderItem.getQ());
                        values.put("SmallPortion", orderItem.isS() ? 1 : 0);
                        // -1 marks no preparation mode and no side dish, a missing comment is
                        // stored as an empty string, and every item starts in serving group 0.
                        values.put("PreparationModeId", orderItem.getPm() != null ? orderItem.getPm() : -1);
                        values.put("SideDishId", orderItem.getSd() != null ? orderItem.getSd() : -1);
                        values.put("Comment", orderItem.getComment() != null ? orderItem.getComment() : "");
                        values.put("ServingGroup",0);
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
                process.eventBus.post(new Event(EventTypeEnum.TYPE_TABLECONSUMPTION, result, null));
            }
            // Sent after the event, still inside the lock, on both success and failure.
            EasyTracker easyTracker = EasyTracker.getTracker();
            long processingTime = System.currentTimeMillis() - startTime;
            String eventName = SPManager.getString("EnvironmentId", "Ismeretlen");
            easyTracker.sendTiming(eventName, processingTime, "gettableconsumption", "Processed");
            if (System.currentTimeMillis() - startTime > Constant.GANALYTICS_PROCESSING_TIME_LIMIT) {
                easyTracker.sendEvent("Processing time warning", eventName, "gettableconsumption", 0L);
            }
        }
        return true;
    }
}
