package net.zaldatra.android;

/**
 * An ad request with the parser for its answer.
 */
public class NetworkRequest {

    final AdRequest mRequest;
    final ResponseParser mParser;

    public NetworkRequest(AdRequest request, ResponseParser parser) {
        mRequest = request;
        mParser = parser;
    }
}
