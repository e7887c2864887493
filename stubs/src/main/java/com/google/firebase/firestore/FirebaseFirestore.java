/*
 * Stand-in for Cloud Firestore: collections of documents (maps) kept in memory, by collection path
 * and document id. Tests set failReads to make reads fail.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    public static boolean failReads;

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static FirebaseFirestore e() {
        return instance;
    }

    public CollectionReference a(String path) {
        return new CollectionReference(this, path);
    }

    /** The documents of a collection, by id. */
    synchronized Map<String, Map<String, Object>> documents(String path) {
        if (!collections.containsKey(path)) {
            collections.put(path, new TreeMap<String, Map<String, Object>>());
        }
        return collections.get(path);
    }
}
