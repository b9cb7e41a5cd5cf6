/*
 * Stand-in for the BugSense crash reporting client (the service is not rebuilt here).
 * It prints what it is given to standard error and sends nothing.
 */
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

    /**
     * Does nothing, unlike BugSense, which starts crash reporting.
     */
    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void addCrashExtraData(String key, String value) {
    }

    public static void sendException(Exception e) {
        System.err.println("BugSense stand-in: " + e);
    }
}
