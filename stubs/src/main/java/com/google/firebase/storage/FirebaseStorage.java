/*
 * Stand-in for Firebase Storage: the bucket's objects are the files under one folder, by their path
 * (stubs/storage unless a test points it elsewhere).
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static File folder = new File("stubs/storage");

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage f() {
        return instance;
    }

    /** The bucket's root; the one folder holds the one bucket the app names. */
    public StorageReference l(String bucket) {
        return new StorageReference("");
    }
}
