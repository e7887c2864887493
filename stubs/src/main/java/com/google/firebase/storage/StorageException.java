/* Stand-in for Firebase Storage's error, with its code (-13010: no object at the path). */
package com.google.firebase.storage;

public class StorageException extends Exception {

    private final int code;

    StorageException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int e() {
        return code;
    }
}
