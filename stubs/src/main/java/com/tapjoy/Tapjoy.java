/*
 * Stand-in for the Tapjoy SDK's entry point: connect succeeds for a non-empty SDK key and fails for
 * an empty one; results arrive on the main looper. Nothing is sent anywhere.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    static boolean sConnected;
    static Activity sActivity;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sdkKey == null || sdkKey.isEmpty()) {
                    listener.onConnectFailure();
                } else {
                    sConnected = true;
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void onActivityStart(Activity activity) {
        sActivity = activity;
    }

    public static void onActivityStop(Activity activity) {
    }
}
