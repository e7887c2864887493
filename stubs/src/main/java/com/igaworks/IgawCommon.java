/*
 * Stand-in for the IGAW SDK's session tracking: it follows the application's activities and counts
 * the sessions it sees start, in memory; nothing is sent anywhere. An application is followed once,
 * however often tracking is asked for.
 */
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class IgawCommon {

    public static int sessions;
    private static Application tracked;

    public static void autoSessionTracking(Application application) {
        if (application == tracked) return;
        tracked = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { sessions++; }
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }
}
