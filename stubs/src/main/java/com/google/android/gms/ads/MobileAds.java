/*
 * Stand-in for the Google Mobile Ads SDK's entry point. Initialisation completes on the main looper with
 * no mediation adapters; the request configuration is kept. The ad stand-ins ask loadError whether a
 * load fills: an empty unit id is an invalid request, and tests alone set failLoads to make the next
 * loads fail with failCode, and failShows to make the next full-screen shows fail.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

import s1.p_2;

public class MobileAds {

    public static int failLoads;
    public static int failCode = AdRequest.ERROR_CODE_NO_FILL;
    public static int failShows;

    private static p_2 requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(Collections::emptyMap));
    }

    public static void setRequestConfiguration(p_2 configuration) {
        requestConfiguration = configuration;
    }

    /** Null when a load of this unit fills, else its error. */
    public static LoadAdError loadError(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: no ad unit id");
        }
        if (failLoads > 0) {
            failLoads--;
            return new LoadAdError(failCode, "Load failed with code " + failCode);
        }
        return null;
    }

    /** Null when a full-screen show plays, else its error. */
    public static AdError showError() {
        if (failShows > 0) {
            failShows--;
            return new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad failed to show");
        }
        return null;
    }
}
