/*
 * Stand-in for Google Play services' Task: the work given to it runs on the main looper, after the
 * caller has added its listeners, and each listener is told there, as the real tasks deliver results.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<TResult> {

    private final Callable<TResult> work;
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task(Callable<TResult> work) {
        this.work = work;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    result = Task.this.run();
                } catch (Exception e) {
                    exception = e;
                }
                complete = true;
                for (Runnable listener : listeners) {
                    listener.run();
                }
                listeners.clear();
            }
        });
    }

    /** The task's work; subclasses that report progress override it. */
    protected TResult run() throws Exception {
        return work.call();
    }

    private Task<TResult> whenComplete(Runnable listener) {
        if (complete) {
            new Handler(Looper.getMainLooper()).post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenComplete(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    /**
     * The activity is ignored, so the listener stays registered after the activity stops, unlike
     * Play services, which removes it then.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return whenComplete(new Runnable() {
            public void run() {
                if (exception == null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Gives null while pending or after a failure, where Play services' getResult throws
     * IllegalStateException or RuntimeExecutionException.
     */
    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
