/*
 * Posts an OK TYPE_LOGOUT event under the shared JsonProcess lock without reading the response
 * body, then sends the elapsed time since the request started and, when that exceeds
 * Constant.GANALYTICS_PROCESSING_TIME_LIMIT, a separate warning event. The values stored in
 * SPManager are not changed here.
 */
package hu.belsarel.waiter.utils;

import android.os.AsyncTask;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.JsonSyntaxException;

import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;

class LogoutTask extends AsyncTask<String, Integer, Boolean> {

    private JsonProcess process;
    /**
     * Caller's millisecond timestamp; the reported time runs from it to the end of this run.
     */
    private long startTime;

    LogoutTask(JsonProcess process, long startTime) {
        this.process = process;
        this.startTime = startTime;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        synchronized (process.lock) {
            try {
                process.eventBus.post(new Event(EventTypeEnum.TYPE_LOGOUT, EventResultTypeEnum.OK, null));
            } catch (JsonSyntaxException e) {
                BugSenseHandler.sendException(e);
                process.eventBus.post(new Event(EventTypeEnum.TYPE_LOGOUT, EventResultTypeEnum.FAILURE, null));
            }
            EasyTracker easyTracker = EasyTracker.getTracker();
            long processingTime = System.currentTimeMillis() - startTime;
            String eventName = SPManager.getString("EnvironmentId", "Ismeretlen");
            easyTracker.sendTiming(eventName, processingTime, "logout", "Processed");
            // The warning is an extra event; the timing above is sent either way.
            if (System.currentTimeMillis() - startTime > Constant.GANALYTICS_PROCESSING_TIME_LIMIT) {
                easyTracker.sendEvent("Processing time warning", eventName, "logout", 0L);
            }
        }
        return true;
    }
}
