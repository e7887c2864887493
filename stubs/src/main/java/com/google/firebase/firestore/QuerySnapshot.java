/* Stand-in for a Cloud Firestore query result: its documents in query order. */
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
