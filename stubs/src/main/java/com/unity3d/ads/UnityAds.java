/*
 * Stand-in for the Unity Ads SDK: initialize succeeds for a non-empty game id, then every placement
 * of the game (kept in memory, tests may add) is ready and plays through on show, which fails
 * without an activity to show in; an empty game id reports an initialize error. Callbacks arrive on
 * the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE, WAITING }

    public enum UnityAdsError { INITIALIZE_FAILED }

    /** The game's placements, as the dashboard would configure them. */
    public static final Set<String> placements = new HashSet<>(Arrays.asList("video", "rewardedVideo"));

    static boolean sInitialized;
    static IUnityAdsListener sListener;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "");
                    return;
                }
                sInitialized = true;
                sListener = listener;
                for (String placement : placements) {
                    listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!sInitialized) return PlacementState.WAITING;
        return placements.contains(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener listener = sListener;
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !isReady(placementId)) {
                    listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
