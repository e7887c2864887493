/*
 * Sends tracking URLs as GET requests, one at a time, on a single shared worker thread. Requests
 * made while offline wait in a static list until sendQueued hands each one to dispatch. A failed
 * send is only logged and is not retried.
 */
package net.zaldatra.android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends tracking requests off the main thread. Requests made while offline are kept until
 * sendQueued().
 */
public final class TrackingDispatcher {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final List<TrackingRequest> sQueue = new ArrayList<>();

    private TrackingDispatcher() {}

    public static void dispatch(final TrackingRequest request) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZaldatraNetworkManager.get(request.getUrl());
                } catch (IOException e) {
                    Vlog.w("Tracking failed: " + e);
                }
            }
        });
    }

    public static synchronized void enqueue(TrackingRequest request) {
        sQueue.add(request);
    }

    static void sendQueued() {
        List<TrackingRequest> queued;
        // The list is copied and cleared under the class lock, the same lock enqueue holds. A
        // request added meanwhile therefore lands in this batch or the next one.
        synchronized (TrackingDispatcher.class) {
            queued = new ArrayList<>(sQueue);
            sQueue.clear();
        }
        for (TrackingRequest request : queued) {
            dispatch(request);
        }
    }
}
