/* Stand-in for a Cloud Firestore query: a collection, ordered by one field, with a limit. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore store;
    final String path;
    private final String field;
    private final Direction direction;
    private final long limit;

    Query(FirebaseFirestore store, String path, String field, Direction direction, long limit) {
        this.store = store;
        this.path = path;
        this.field = field;
        this.direction = direction;
        this.limit = limit;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(store, path, field, direction, limit);
    }

    public Query k(long limit) {
        return new Query(store, path, field, direction, limit);
    }

    /** Documents without the ordering field are left out, as Firestore leaves them out. */
    public Task<QuerySnapshot> e() {
        return new Task<>(new Callable<QuerySnapshot>() {
            public QuerySnapshot call() {
                if (FirebaseFirestore.failReads) {
                    // Reads fail here with IllegalStateException, whereas Firestore fails them
                    // with a FirebaseFirestoreException.
                    throw new IllegalStateException("Firestore is unavailable");
                }
                List<QueryDocumentSnapshot> found = new ArrayList<>();
                synchronized (store) {
                    for (Map.Entry<String, Map<String, Object>> doc : store.documents(path).entrySet()) {
                        if (field == null || doc.getValue().containsKey(field)) {
                            found.add(new QueryDocumentSnapshot(doc.getKey(), new HashMap<>(doc.getValue())));
                        }
                    }
                }
                if (field != null) {
                    Comparator<QueryDocumentSnapshot> order = (x, y) -> compare(x.a().get(field), y.a().get(field));
                    found.sort(direction == Direction.DESCENDING ? order.reversed() : order);
                }
                return new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size())));
            }
        });
    }

    private static int compare(Object x, Object y) {
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        // Null or mixed-type values throw here, while Firestore orders them by a fixed order of
        // types, with null first.
        return ((Comparable<Object>) x).compareTo(y);
    }
}
