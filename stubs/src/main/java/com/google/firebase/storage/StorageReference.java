/* Stand-in for a Firebase Storage reference: one object path, read from FirebaseStorage.folder. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference a(String child) {
        // Slashes in child are kept as given, while Firebase removes leading, trailing and
        // repeated slashes.
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    private File file() {
        return new File(FirebaseStorage.folder, path);
    }

    byte[] read() throws StorageException {
        if (!file().isFile()) {
            throw new StorageException(-13010, "Object does not exist at location.");
        }
        try {
            return Files.readAllBytes(file().toPath());
        } catch (IOException e) {
            throw new StorageException(-13000, e.getMessage());
        }
    }

    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        return new Task<>(new Callable<byte[]>() {
            public byte[] call() throws StorageException {
                byte[] bytes = read();
                if (bytes.length > maxDownloadSizeBytes) {
                    throw new StorageException(-13000, "The object is larger than " + maxDownloadSizeBytes + " bytes.");
                }
                return bytes;
            }
        });
    }

    public StreamDownloadTask q() {
        return new StreamDownloadTask(this);
    }

    public Task<Uri> e() {
        return new Task<>(new Callable<Uri>() {
            public Uri call() throws StorageException {
                read();
                // A file: Uri of the local copy stands in for the https download URL that Firebase
                // gives.
                return Uri.fromFile(file());
            }
        });
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(this, destination);
    }
}
