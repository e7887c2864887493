/*
 * Runs ad requests on the single worker thread of a lazily created singleton. execute fetches the
 * request's URL through get, hands the body to the request's parser, and reports the result or the
 * thrown exception to the callback on that worker thread. TrackingDispatcher also calls get
 * directly for its GETs. reset shuts the worker down and drops the instance, so the next
 * getInstance starts a fresh thread.
 */
package net.zaldatra.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs requests to the ad server on one background thread. An error answer (status other than
 * 200, body {"code", "message"}) ends in an IOException whose cause is a ZaldatraException.
 */
public final class ZaldatraNetworkManager {

    private static final int TIMEOUT_MS = 10000;
    private static ZaldatraNetworkManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ZaldatraNetworkManager() {}

    public static synchronized ZaldatraNetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZaldatraNetworkManager();
        }
        return sInstance;
    }

    public static synchronized void reset() {
        if (sInstance != null) {
            // shutdownNow interrupts a running request and drops queued ones. Callbacks of dropped
            // requests never run.
            sInstance.mExecutor.shutdownNow();
            sInstance = null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Future<?> execute(final NetworkRequest request, final ResponseCallback<T> callback) {
        return mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    // The cast is unchecked, so a parser returning another type fails only where
                    // the callback uses the result. A parser's null for an unreadable body arrives
                    // as a null result with a null exception.
                    result = (T) request.mParser.parse(get(request.mRequest.getUrl()));
                } catch (Exception e) {
                    Vlog.w("Request failed: " + e);
                    callback.onResult(null, e);
                    return;
                }
                // This call is outside the try, so an exception thrown by the callback itself is
                // not reported back to it as a failure.
                callback.onResult(result, null);
            }
        });
    }

    /** GETs the url and returns the body of a 200 answer. */
    static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                return read(connection.getInputStream());
            }
            // Every status other than 200 ends here, other 2xx codes such as 204 included.
            IOException error = new IOException("Server answered " + status);
            InputStream body = connection.getErrorStream();
            if (body != null) {
                try {
                    JSONObject answer = new JSONObject(new String(read(body), "UTF-8"));
                    // A body like {"code": 500, "message": "..."} becomes the IOException's cause,
                    // which lets callers tell a server error from a transport failure. A body that
                    // is not JSON, or lacks either key, leaves the cause unset.
                    error.initCause(new ZaldatraException(answer.getInt("code"), answer.getString("message")));
                } catch (JSONException e) {
                    // not an error answer of the server: a plain network error
                }
            }
            throw error;
        } finally {
            // Runs on every path, after the body is read, so the connection is released whether
            // get returns or throws.
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
