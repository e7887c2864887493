/* Stand-in for a Cloud Firestore document in a query result: its id and a copy of its data. */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String c() {
        return id;
    }

    public Map<String, Object> a() {
        return data;
    }
}
