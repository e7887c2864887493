/*
 * Stand-in for a Firebase push message (obfuscated name kept as the code calls it), read from a
 * Bundle: "from" is the sender, "body" the notification's body (no notification without it), and
 * every other key is data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class N_2 {

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }

    private final Bundle extras;

    public N_2(Bundle extras) {
        this.extras = extras;
    }

    public String h() {
        return extras.getString("from");
    }

    public Map<String, String> g() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("body")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    public Notification i() {
        return extras.containsKey("body") ? new Notification(extras.getString("body")) : null;
    }
}
