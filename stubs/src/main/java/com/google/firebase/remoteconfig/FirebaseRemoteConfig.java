/*
 * Stand-in for Firebase Remote Config: the values the server would serve are kept in memory (tests
 * fill `server`); fetch-and-activate makes them active; a key with no active value falls back to the
 * defaults read from an XML resource (<defaultsMap><entry><key/><value/></entry></defaultsMap>), then 0.
 */
package com.google.firebase.remoteconfig;

import M3.n_2;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {

    public static final Map<String, String> server = new HashMap<>();

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private n_2 settings;

    public static FirebaseRemoteConfig k() {
        return instance;
    }

    public void t(n_2 settings) {
        // The settings are stored but never read, so the fetch interval and timeout they set have
        // no effect here, unlike Firebase.
        this.settings = settings;
    }

    public void v(int resourceId) {
        XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, xml.getText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable defaults " + resourceId, e);
        } finally {
            xml.close();
        }
    }

    /** Fetches and activates; true when the active values changed. */
    public Task<Boolean> i() {
        return new Task<>(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (server) {
                    boolean changed = !active.equals(server);
                    active.clear();
                    active.putAll(server);
                    return changed;
                }
            }
        });
    }

    public long j(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        // A value that is not a whole number throws NumberFormatException here, while Firebase
        // falls back to the default and then to 0.
        return value == null ? 0 : Long.parseLong(value);
    }
}
