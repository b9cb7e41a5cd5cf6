/*
 * Confirms a table-party unlock response by posting an OK TYPE_UNLOCKTABLEPARTY event under the
 * shared JsonProcess lock; the response body is not read. It then sends the elapsed time since the
 * request started and, when that exceeds Constant.GANALYTICS_PROCESSING_TIME_LIMIT, a separate
 * warning event.
 */
package hu.belsarel.waiter.utils;

import android.os.AsyncTask;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.JsonSyntaxException;

import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;

class UnlockTablePartyTask extends AsyncTask<String, Integer, Boolean> {

    private JsonProcess process;
    /**
     * Caller's millisecond timestamp; both the timing and the limit check measure from it.
     */
    private long startTime;

    UnlockTablePartyTask(JsonProcess process, long startTime) {
        this.process = process;
        this.startTime = startTime;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        synchronized (process.lock) {
            try {
                process.eventBus.post(new Event(EventTypeEnum.TYPE_UNLOCKTABLEPARTY, EventResultTypeEnum.OK, null));
            } catch (JsonSyntaxException e) {
                BugSenseHandler.sendException(e);
                process.eventBus.post(new Event(EventTypeEnum.TYPE_UNLOCKTABLEPARTY, EventResultTypeEnum.FAILURE, null));
            }
            EasyTracker easyTracker = EasyTracker.getTracker();
            long processingTime = System.currentTimeMillis() - startTime;
            String eventName = SPManager.getString("EnvironmentId", "Ismeretlen");
            easyTracker.sendTiming(eventName, processingTime, "partyunlock", "Processed");
            // The clock is read again here, so the limit check uses a slightly later time than the
            // timing sent above.
            if (System.currentTimeMillis() - startTime > Constant.GANALYTICS_PROCESSING_TIME_LIMIT) {
                easyTracker.sendEvent("Processing time warning", eventName, "partyunlock", 0L);
            }
            // The return sits inside the synchronized block; the lock is released as the method
            // returns.
            return true;
        }
    }

}
