package net.zaldatra.android;

/**
 * The SDK's own load errors; server errors carry the server's code instead.
 */
public enum ZaldatraError {

    KEY_ACTIVITY_IS_NULL(1001, "Activity is null."),
    KEY_NETWORK_ERROR(1002, "Network error."),
    KEY_NO_FILL_ERROR(1003, "No fill.");

    private final int mCode;
    private final String mMessage;

    ZaldatraError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
