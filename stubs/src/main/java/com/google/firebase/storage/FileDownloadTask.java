/* Stand-in for Firebase Storage's download to a file: copies the object there, telling its progress. */
package com.google.firebase.storage;

import N3.c_2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final long bytes;
        private final long total;

        TaskSnapshot(long bytes, long total) {
            this.bytes = bytes;
            this.total = total;
        }

        public long a() {
            return bytes;
        }

        public long b() {
            return total;
        }
    }

    private final StorageReference reference;
    private final File destination;
    private final List<c_2<TaskSnapshot>> progress = new ArrayList<>();

    FileDownloadTask(StorageReference reference, File destination) {
        super(null);
        this.reference = reference;
        this.destination = destination;
    }

    @Override
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public FileDownloadTask r(c_2<TaskSnapshot> listener) {
        progress.add(listener);
        return this;
    }

    @Override
    protected TaskSnapshot run() throws Exception {
        byte[] bytes = reference.read();
        Files.write(destination.toPath(), bytes);
        TaskSnapshot done = new TaskSnapshot(bytes.length, bytes.length);
        for (c_2<TaskSnapshot> listener : progress) {
            listener.onProgress(done);
        }
        return done;
    }
}
