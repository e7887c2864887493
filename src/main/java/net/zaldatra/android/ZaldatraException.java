package net.zaldatra.android;

/**
 * An error answer of the ad server: its code and message.
 */
public class ZaldatraException extends Exception {

    public final int code;
    public final String message;

    public ZaldatraException(int code, String message) {
        super(code + ": " + message);
        this.code = code;
        this.message = message;
    }
}
