/*
 * Applies a login response: it parses the body, stores the session id and the server's settings in
 * SPManager, and posts the TYPE_LOGIN result while holding the shared JsonProcess lock. Sentinel
 * or missing values are replaced with defaults before they are stored. Timing and a
 * slow-processing warning go to analytics at the end.
 */
package hu.belsarel.waiter.utils;

import android.os.AsyncTask;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructLogin;

class LoginTask extends AsyncTask<String, Integer, Boolean> {
    private JsonProcess process;
    private String json;
    private long startTime;

    LoginTask(JsonProcess process, String json, long startTime) {
        this.process = process;
        this.json = json;
        this.startTime = startTime;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        synchronized (process.lock) {
            try {
                JsonStructLogin structLogin = new Gson().fromJson(json, JsonStructLogin.class);
                // Kimentjuk az SPManagerbe a SessionId-t
                String sessionId = structLogin.getSessionId();
                SPManager.putString("SessionId", sessionId);
                SPManager.putString("BridgeVersion", structLogin.getBridgeVersion());
                // Stored here, so the timing report at the end of this run is already tagged with
                // the new environment id.
                SPManager.putString("EnvironmentId", structLogin.getEnvironmentId());
                SPManager.putString("OwnerId", structLogin.getOwnerId());
                // -1 means the server sent no explicit mode, so the boolean flag picks AUTO or
                // OFF; any other value is stored as is. Example: mode -1 with handling enabled
                // stores TABLEPARTYHANDLINGMODE_AUTO.
                if(structLogin.getTablePartyHandlingMode() == -1) {
                    if (structLogin.isTablePartyHandlingEnabled())
                        SPManager.putInt("TablePartyHandlingMode", Constant.TABLEPARTYHANDLINGMODE_AUTO);
                    else
                        SPManager.putInt("TablePartyHandlingMode", Constant.TABLEPARTYHANDLINGMODE_OFF);
                } else
                    SPManager.putInt("TablePartyHandlingMode", structLogin.getTablePartyHandlingMode());
                // -1 here likewise falls back to ordering items by creation.
                if (structLogin.getDefaultOrderItemOrder() == -1)
                    SPManager.putInt("DefaultOrderItemOrder", Constant.DEFAULTORDERITEMORDER_CREATION);
                else
                    SPManager.putInt("DefaultOrderItemOrder", structLogin.getDefaultOrderItemOrder());
                SPManager.putBoolean("TableLockingEnabled", structLogin.isTableLockingEnabled());
                SPManager.putInt("WaiterId", structLogin.getCurrentWaiterId());
                SPManager.putBoolean("SeparationEnabled", structLogin.isOrderItemSeparationEnabled());
                // A missing starting level defaults to 3.
                SPManager.putInt("StartingCategoryLevel", structLogin.getStartingCategoryLevel() != null?structLogin.getStartingCategoryLevel():3);
                SPManager.putBoolean("UseTableName", structLogin.isUseTableNameAsLabel());

                // The OK event is posted before the license days below are stored.
                process.eventBus.post(new Event(EventTypeEnum.TYPE_LOGIN, EventResultTypeEnum.OK, null));
                SPManager.putInt("LocenseRemainingDays", structLogin.getLicenceRemainingDays());
            } catch (JsonSyntaxException e) {
                BugSenseHandler.sendException(e);
                process.eventBus.post(new Event(EventTypeEnum.TYPE_LOGIN, EventResultTypeEnum.FAILURE, null));
            }
            EasyTracker easyTracker = EasyTracker.getTracker();
            long processingTime = System.currentTimeMillis() - startTime;
            String eventName = SPManager.getString("EnvironmentId","Ismeretlen");
            easyTracker.sendTiming(eventName, processingTime, "login", "Processed");
            if (System.currentTimeMillis() - startTime > Constant.GANALYTICS_PROCESSING_TIME_LIMIT) {
                easyTracker.sendEvent("Processing time warning", eventName, "login", 0L);
            }
        }
        return true;
    }
}
