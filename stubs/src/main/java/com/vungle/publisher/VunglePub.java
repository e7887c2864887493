/*
 * Stand-in for the Vungle SDK: init with a non-empty application id caches an ad (playable), an
 * empty id reports it unplayable; playAd plays the cached ad through (start, end with a successful
 * view), which spends it until the next init caches another. Events arrive on the main looper.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

    private static final VunglePub sInstance = new VunglePub();

    private boolean mPlayable;
    private EventListener mListener;

    public static VunglePub getInstance() {
        return sInstance;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    public void init(Context context, final String appId) {
        post(new Runnable() {
            @Override
            public void run() {
                mPlayable = appId != null && !appId.isEmpty();
                if (mListener != null) mListener.onAdPlayableChanged(mPlayable);
            }
        });
    }

    public void setEventListeners(EventListener listener) {
        mListener = listener;
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig config) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (!mPlayable) {
                    mListener.onAdUnavailable("No ad cached.");
                    return;
                }
                mPlayable = false;
                mListener.onAdStart();
                mListener.onAdEnd(true, false);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
