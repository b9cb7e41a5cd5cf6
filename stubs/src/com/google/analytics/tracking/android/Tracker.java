/*
 * Stand-in for Google Analytics v2's Tracker (the analytics service is not rebuilt here).
 * It keeps what it is given in memory, one line per hit, and sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    public void sendView(String screen) {
        hits.add("view " + screen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void sendTiming(String category, long intervalMillis, String name, String label) {
        hits.add("timing " + category + "/" + name + "/" + label + "/" + intervalMillis);
    }

    /** What was tracked so far, oldest first. */
    public List<String> getHits() {
        // Returns the live list rather than a copy; the library's Tracker has no such accessor.
        return hits;
    }
}
