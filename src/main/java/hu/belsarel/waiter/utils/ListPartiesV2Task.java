/*
 * Parses a version-2 party list response and posts it as a TYPE_LISTPARTIES_V2 event while holding
 * the shared JsonProcess lock. A parse that throws posts FAILURE with no payload; one that returns
 * posts OK with the parsed JsonStructParties. The elapsed time since the request started goes to
 * analytics either way.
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
import hu.belsarel.waiter.utils.jsonstruct.JsonStructParties;

class ListPartiesV2Task extends AsyncTask<String, Integer, Boolean> {
    private JsonProcess process;
    private String json;
    private long startTime;

    ListPartiesV2Task(JsonProcess process, String json, long startTime) {
        this.process = process;
        this.json = json;
        this.startTime = startTime;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        synchronized (process.lock) {
            JsonStructParties parties = null;
            // parsed separates the two outcomes: the finally block posts FAILURE only when
            // fromJson threw, and the OK post below runs only when it returned. A null result from
            // Gson still counts as parsed and is posted as OK with a null payload.
            boolean parsed = false;
            try {
                parties = new Gson().fromJson(json, JsonStructParties.class);
                parsed = true;
            } catch (JsonSyntaxException e) {
                BugSenseHandler.sendException(e);
            } catch (Exception e) {
            } finally {
                if (!parsed) {
                    process.eventBus.post(new Event(EventTypeEnum.TYPE_LISTPARTIES_V2, EventResultTypeEnum.FAILURE, null));
                }
            }
            if (parsed) {
                process.eventBus.post(new Event(EventTypeEnum.TYPE_LISTPARTIES_V2, EventResultTypeEnum.OK, parties));
            }
            EasyTracker easyTracker = EasyTracker.getTracker();
            long processingTime = System.currentTimeMillis() - startTime;
            String eventName = SPManager.getString("EnvironmentId", "Ismeretlen");
            // Reported under listparties_v2, the same label JsonProcess uses for this type's API
            // timing.
            easyTracker.sendTiming(eventName, processingTime, "listparties_v2", "Processed");
        }
        return true;
    }
}
