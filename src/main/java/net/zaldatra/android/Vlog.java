package net.zaldatra.android;

import android.util.Log;

/**
 * The SDK's log: debug and verbose lines only when debugging is on, warnings always.
 */
public final class Vlog {

    private static final String TAG = "Zaldatra";
    private static boolean sDebug;

    private Vlog() {}

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String message) {
        if (sDebug) Log.d(TAG, message);
    }

    public static void v(String message) {
        if (sDebug) Log.v(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
