/*
 * Stand-in for a Tapjoy placement: once connected, content is available and ready for a non-empty
 * placement name; an empty name or no connection fails the request. showContent plays it through
 * (show, video start, video complete, dismiss). Callbacks arrive on the main looper.
 */
package com.tapjoy;

public class TJPlacement {

    private final String mName;
    private final TJPlacementListener mListener;
    private TJPlacementVideoListener mVideoListener;
    private boolean mContentAvailable;
    private boolean mContentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    /**
     * The name is dropped here, while Tapjoy keeps it on the placement for mediation reporting.
     */
    public void setMediationName(String name) {
    }

    /**
     * The version is dropped too.
     */
    public void setAdapterVersion(String version) {
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        mVideoListener = listener;
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected() || mName == null || mName.isEmpty()) {
                    mListener.onRequestFailure(TJPlacement.this, new TJError(0, "No placement \"" + mName + "\"."));
                    return;
                }
                // Success and ready come together here; Tapjoy can report ready later, once
                // content has downloaded.
                mContentAvailable = true;
                mContentReady = true;
                mListener.onRequestSuccess(TJPlacement.this);
                mListener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!mContentReady) {
                    if (mVideoListener != null) mVideoListener.onVideoError(TJPlacement.this, "Content is not ready.");
                    return;
                }
                mContentAvailable = false;
                mContentReady = false;
                mListener.onContentShow(TJPlacement.this);
                if (mVideoListener != null) mVideoListener.onVideoStart(TJPlacement.this);
                if (mVideoListener != null) mVideoListener.onVideoComplete(TJPlacement.this);
                mListener.onContentDismiss(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    public boolean isContentAvailable() {
        return mContentAvailable;
    }
}
