/* Stand-in for the Firebase realtime database's on-disconnect operations: the server keeps them. */
package com.google.firebase.database;

public class OnDisconnect {

    private final FirebaseDatabase database;
    private final String path;

    OnDisconnect(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void d() {
        synchronized (database) {
            database.removeOnDisconnect.add(path);
        }
    }
}
