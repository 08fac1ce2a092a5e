/*
 * A process-wide switch for debug logging, on for debug builds until setDebug changes it. log
 * writes to the tag DraviZaSdk only while the switch is on.
 */
package com.draviza.sdk.debug;

import android.util.Log;

import com.om.money.google.BuildConfig;

public class DebugLog {

    private static boolean debug = BuildConfig.DEBUG;

    public static void setDebug(boolean debug) {
        DebugLog.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String message) {
        if (debug) {
            Log.d("DraviZaSdk", message);
        }
    }
}
