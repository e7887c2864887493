/* Stand-in for Firebase Storage's stream download: reads the object, telling its progress. */
package com.google.firebase.storage;

import N3.c_2;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class StreamDownloadTask extends Task<StreamDownloadTask.TaskSnapshot> {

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
    private final List<c_2<TaskSnapshot>> progress = new ArrayList<>();

    StreamDownloadTask(StorageReference reference) {
        super(null);
        this.reference = reference;
    }

    public StreamDownloadTask r(c_2<TaskSnapshot> listener) {
        progress.add(listener);
        return this;
    }

    @Override
    protected TaskSnapshot run() throws Exception {
        byte[] bytes = reference.read();
        received(bytes);
        TaskSnapshot done = new TaskSnapshot(bytes.length, bytes.length);
        for (c_2<TaskSnapshot> listener : progress) {
            listener.onProgress(done);
        }
        return done;
    }

    /** What is done with the object's bytes before progress is told: a stream only reads them. */
    void received(byte[] bytes) throws Exception {
    }
}
