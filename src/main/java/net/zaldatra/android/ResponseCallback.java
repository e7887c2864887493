package net.zaldatra.android;

/**
 * Receives a request's parsed result, or null and the exception that ended it; called on the
 * network thread.
 */
public interface ResponseCallback<T> {
    void onResult(T result, Exception exception);
}
