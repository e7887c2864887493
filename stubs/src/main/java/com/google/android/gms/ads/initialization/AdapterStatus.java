/*
 * Stand-in for the Google Mobile Ads SDK's mediation adapter status.
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
