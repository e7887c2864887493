package net.zaldatra.android;

/**
 * Process-wide events of the SDK.
 */
public final class ZaldatraSdk {

    private ZaldatraSdk() {}

    /** The network is back: the tracking kept while offline goes out. */
    public static void onNetworkConnected() {
        TrackingDispatcher.sendQueued();
    }
}
