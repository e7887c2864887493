/* Stand-in for the Firebase realtime database's reference: one path in the in-memory FirebaseDatabase. */
package com.google.firebase.database;

import T2.a_2;
import T2.b_2;
import T2.i_2;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(b_2 error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void c(i_2 listener) {
        database.add(listener, path);
    }

    public void g(i_2 listener) {
        database.remove(listener);
    }

    public void a(a_2 listener) {
        database.add(listener, path);
    }

    public void f(a_2 listener) {
        database.remove(listener);
    }

    public OnDisconnect k() {
        return new OnDisconnect(database, path);
    }

    public void l(CompletionListener listener) {
        o(null, listener);
    }

    public void o(Object value, final CompletionListener listener) {
        database.set(path, value);
        FirebaseDatabase.post(new Runnable() {
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    /** Runs the handler once on the current value; it is applied atomically and always committed. */
    public void m(final Transaction.Handler handler) {
        final DataSnapshot current;
        synchronized (database) {
            String[] keys = path.split("/");
            // The handler runs on the caller's thread while the database lock is held, whereas
            // Firebase runs doTransaction on its own worker thread.
            Transaction.Result result = handler.doTransaction(new MutableData(keys[keys.length - 1], database.get(path)));
            database.set(path, result.data.f());
            current = new DataSnapshot(database.get(path));
        }
        FirebaseDatabase.post(new Runnable() {
            public void run() {
                handler.onComplete(null, true, current);
            }
        });
    }
}
