/*
 * Stand-in for the Google Mobile Ads SDK's banner listener; every event does nothing unless overridden.
 */
package com.google.android.gms.ads;

import s1.h_2;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(h_2 error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
