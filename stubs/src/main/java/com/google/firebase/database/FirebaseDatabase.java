/*
 * Stand-in for the Firebase realtime database: one tree of maps and values in memory. Writes apply at
 * once; value and child listeners hear of each change on the main looper, as the real client tells
 * them. ".info/connected" is true and ".info/serverTimeOffset" is 0.0 ms, the server being this machine.
 */
package com.google.firebase.database;

import T2.a_2;
import T2.i_2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** Paths to remove when this client disconnects (onDisconnect), as the server keeps them. */
    public final List<String> removeOnDisconnect = new ArrayList<>();

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final Map<Object, String> listeners = new LinkedHashMap<>();

    private FirebaseDatabase() {
        set(".info/connected", true);
        set(".info/serverTimeOffset", 0.0);
    }

    public static FirebaseDatabase b() {
        return instance;
    }

    public DatabaseReference e(String path) {
        return new DatabaseReference(this, path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    synchronized Object get(String path) {
        return at(root, path);
    }

    synchronized void set(String path, Object value) {
        Object before = copy(root);
        String[] keys = path.replaceAll("^/+|/+$", "").split("/+");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                node.put(keys[i], new TreeMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        node.put(keys[keys.length - 1], copy(value));
        prune(root);
        for (Map.Entry<Object, String> entry : new ArrayList<>(listeners.entrySet())) {
            tell(entry.getKey(), at(before, entry.getValue()), at(root, entry.getValue()));
        }
    }

    synchronized void add(Object listener, String path) {
        listeners.put(listener, path);
        // Told once at the start, as though everything there had just arrived (an empty place too).
        tell(listener, new Object(), at(root, path));
    }

    synchronized void remove(Object listener) {
        listeners.remove(listener);
    }

    private synchronized boolean listening(Object listener) {
        return listeners.containsKey(listener);
    }

    /** Posts to listener what changed between before and after at its path. */
    private void tell(final Object listener, Object before, final Object after) {
        if (listener instanceof i_2 && !Objects.equals(before, after)) {
            post(new Runnable() {
                public void run() {
                    if (listening(listener)) {
                        ((i_2) listener).onDataChange(new DataSnapshot(after));
                    }
                }
            });
        }
        if (!(listener instanceof a_2)) {
            return;
        }
        final TreeMap<String, Object> old = before instanceof Map ? (TreeMap<String, Object>) before : new TreeMap<String, Object>();
        final TreeMap<String, Object> now = after instanceof Map ? (TreeMap<String, Object>) after : new TreeMap<String, Object>();
        post(new Runnable() {
            public void run() {
                a_2 children = (a_2) listener;
                for (String key : old.keySet()) {
                    if (!now.containsKey(key) && listening(listener)) {
                        children.onChildRemoved(new DataSnapshot(old.get(key)));
                    }
                }
                for (String key : now.keySet()) {
                    if (!old.containsKey(key) && listening(listener)) {
                        children.onChildAdded(new DataSnapshot(now.get(key)), now.lowerKey(key));
                    } else if (!Objects.equals(old.get(key), now.get(key)) && listening(listener)) {
                        children.onChildChanged(new DataSnapshot(now.get(key)), now.lowerKey(key));
                    }
                }
            }
        });
    }

    private static Object at(Object node, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return copy(node);
    }

    /** A deep copy in which every node is a TreeMap of its children. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (entry.getValue() != null) {
                node.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
        }
        return node;
    }

    /** Drops null values and empty nodes, as the database holds no empty node; true when node is empty. */
    private static boolean prune(Map<String, Object> node) {
        node.values().removeIf(v -> v == null || v instanceof Map && prune((Map<String, Object>) v));
        return node.isEmpty();
    }
}
