/*
 * Posts an OK TYPE_ORDER event while holding the shared JsonProcess lock, without reading the
 * response body, then sends the elapsed processing time to analytics and a warning event when it
 * exceeds Constant.GANALYTICS_PROCESSING_TIME_LIMIT.
 */
package hu.belsarel.waiter.utils;

import android.os.AsyncTask;

import com.google.analytics.tracking.android.EasyTracker;

import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;

class MakeOrderTask extends AsyncTask<String, Integer, Boolean> {
    private JsonProcess process;
    private long startTime;

    MakeOrderTask(JsonProcess process, long startTime) {
        this.process = process;
        this.startTime = startTime;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        synchronized (process.lock) {
            process.eventBus.post(new Event(EventTypeEnum.TYPE_ORDER, EventResultTypeEnum.OK, null));
        }
        // The timing is sent after the lock is released, so analytics calls do not hold up the
        // next queued task.
        EasyTracker easyTracker = EasyTracker.getTracker();
        long processingTime = System.currentTimeMillis() - startTime;
        String eventName = SPManager.getString("EnvironmentId", "Ismeretlen");
        easyTracker.sendTiming(eventName, processingTime, "makeorder", "Processed");
        if (System.currentTimeMillis() - startTime > Constant.GANALYTICS_PROCESSING_TIME_LIMIT) {
            easyTracker.sendEvent("Processing time warning", eventName, "makeorder", 0L);
        }
        return true;
    }
}
