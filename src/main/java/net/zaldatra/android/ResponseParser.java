package net.zaldatra.android;

/**
 * Turns the body of a successful answer into its result; null when it cannot.
 */
public interface ResponseParser {
    Object parse(byte[] rawBytes);
}
