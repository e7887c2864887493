/* Stand-in for a Cloud Firestore collection. */
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore store, String path) {
        super(store, path, null, Direction.ASCENDING, Long.MAX_VALUE);
    }

    public DocumentReference r(String id) {
        return new DocumentReference(store, path, id);
    }
}
