/*
 * Stand-in for Google Analytics v2's EasyTracker (the analytics service is not rebuilt here).
 * One instance serves both getInstance() and getTracker(); it records screens started and stopped
 * beside the hits of its Tracker side and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker extends Tracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static EasyTracker getTracker() {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        getHits().add("start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        getHits().add("stop " + activity.getClass().getSimpleName());
    }
}
