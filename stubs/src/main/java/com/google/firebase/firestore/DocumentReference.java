/* Stand-in for a Cloud Firestore document: set (replaces it) and delete. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class DocumentReference {

    private final FirebaseFirestore store;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore store, String path, String id) {
        this.store = store;
        this.path = path;
        this.id = id;
    }

    public Task<Void> e(final Object data) {
        return new Task<>(new Callable<Void>() {
            public Void call() {
                synchronized (store) {
                    // Only a Map works here, and any other object throws ClassCastException,
                    // unlike Firestore, whose set also maps a plain object's fields.
                    store.documents(path).put(id, new HashMap<>((Map<String, Object>) data));
                }
                return null;
            }
        });
    }

    public Task<Void> a() {
        return new Task<>(new Callable<Void>() {
            public Void call() {
                synchronized (store) {
                    store.documents(path).remove(id);
                }
                return null;
            }
        });
    }
}
