/* Stand-in for Firebase Crashlytics: keeps the log messages and the user id in memory. */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final List<String> logs = new ArrayList<>();
    public String userId;

    public static FirebaseCrashlytics a() {
        return instance;
    }

    public void c(String message) {
        logs.add(message);
    }

    public void d(String id) {
        userId = id;
    }
}
