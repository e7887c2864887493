package net.zaldatra.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker thread that tries a unit's networks one after another. waitFor() blocks it until
 * wakeUp() or the time runs out; a wake-up that comes before the wait is kept for it.
 */
public final class ZaldatraExecutor {

    private static ZaldatraExecutor sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private boolean mWoken;

    private ZaldatraExecutor() {}

    public static synchronized ZaldatraExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new ZaldatraExecutor();
        }
        return sInstance;
    }

    public static synchronized void shutdown() {
        if (sInstance != null) {
            sInstance.mExecutor.shutdownNow();
            sInstance = null;
        }
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public synchronized void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            for (long left = ms; !mWoken && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mWoken = false;
    }

    public synchronized void wakeUp() {
        mWoken = true;
        notifyAll();
    }
}
