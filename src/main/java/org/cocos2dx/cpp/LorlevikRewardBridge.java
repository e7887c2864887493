/*
 * Drives one rewarded video from jp.lorlevik.fluctsdk and reports its start and close to native
 * code. loadLorlevikReward runs on the UI thread: it fetches an instance through
 * LorlevikRewardedVideo.getInstance, attaches a newly built listener and starts a load. Listener
 * callbacks keep prepared and completed in static fields, and show plays the ad only once the
 * instance reports it is loaded. onClosed takes a snapshot of completed, clears both flags and
 * passes the snapshot to didClose, while each failed load schedules its own retry.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * All state is static; the constructor must run before loadLorlevikReward or show. isReady is true
 * only from onLoaded until the next onClosed.
 */
public class LorlevikRewardBridge {
    private static Cocos2dxActivity mActivity;
    private static boolean prepared;
    private static boolean completed;
    private static LorlevikRewardedVideo mRewardedVideo;
    /**
     * Only the constructor assigns it, and always to true, so in this class didStart and didClose
     * are always posted through Cocos2dxHelper.runOnGLThread.
     */
    private static boolean useGLThread;
    private static String mGroupID;
    private static String mUnitID;

    private static final String LOG_TAG = "LorlevikRewardBridge";

    public LorlevikRewardBridge(Cocos2dxActivity activity) {
        mActivity = activity;
        useGLThread = true;
        log("初期化します");
    }


    static boolean isCompleted() {
        return completed;
    }

    static LorlevikRewardedVideo getRewardedVideo() {
        return mRewardedVideo;
    }

    static boolean isUseGLThread() {
        return useGLThread;
    }

    /**
     * Runs on every load, so each load stores the IDs again and attaches a new listener to
     * whatever instance getInstance returns. The settings switch maioActiveStatus off.
     */
    private static void createLorlevikReward(final String groupID, final String unitID) {
        mGroupID = groupID;
        mUnitID = unitID;
        LorlevikRewardedVideoSettings settings = new LorlevikRewardedVideoSettings.Builder()
                .maioActiveStatus(false)
                .build();

        mRewardedVideo = LorlevikRewardedVideo.getInstance(groupID, unitID, mActivity, settings);

        mRewardedVideo.setListener(new LorlevikRewardedVideo.Listener() {

            @Override
            public void onClosed(String groupID, String unitID) {
                // Read before the reset, so didClose still gets true when onShouldReward fired
                // during this video, while the next video starts with both flags false.
                final boolean wasCompleted = LorlevikRewardBridge.isCompleted();
                LorlevikRewardBridge.setPrepared(false);
                LorlevikRewardBridge.setCompleted(false);

                if (LorlevikRewardBridge.isUseGLThread()) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            didClose(wasCompleted);
                        }
                    });
                } else {
                    didClose(wasCompleted);
                }
            }

            @Override
            public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode) {
                logMessage("onFailedToLoad" + errorCode);
                // 30秒後にロードをし直す
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLorlevikReward(groupId, unitId);
                        logMessage("Fluctを再読み込みしまっせ。");
                    }
                }, 30000);
            }

            @Override
            public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode) {
                // Only logs; prepared and completed keep their values and no native callback is
                // made from here.
                logMessage("onFailedToPlay" + errorCode);
            }

            @Override
            public void onLoaded(String groupId, String unitId) {
                // This is the only place prepared becomes true, and isReady reports it.
                LorlevikRewardBridge.setPrepared(true);
                logMessage("onLoaded");
            }

            @Override
            public void onOpened(String groupId, String unitId) {
                logMessage("onOpened" + getRewardedVideo().getClass().getName());
            }

            @Override
            public void onShouldReward(String groupId, String unitId) {
                // Only recorded here; native code learns of it through didClose when the video
                // closes.
                LorlevikRewardBridge.setCompleted(true);
                logMessage("onShouldReward");
            }

            @Override
            public void onStarted(String groupId, String unitId) {
                logMessage("onStarted");
                if (isUseGLThread()) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            didStart();
                        }
                    });
                } else {
                    didStart();
                }
            }
        });
    }

    static void setCompleted(boolean completed) {
        LorlevikRewardBridge.completed = completed;
    }

    static void setPrepared(boolean prepared) {
        LorlevikRewardBridge.prepared = prepared;
    }

    static void prepareReward(String groupID, String unitID) {
        createLorlevikReward(groupID, unitID);
    }

    static void logMessage(String message) {
        log(message);
    }



    public static boolean isReady() {
        return prepared;
    }

    public static void loadLorlevikReward(final String groupID, final String unitID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logMessage("loadLorlevikReward");
                // prepareReward rebuilds the settings and listener before every loadAd, so each
                // load runs with a listener attached.
                prepareReward(groupID, unitID);
                getRewardedVideo().loadAd();
            }
        });
    }

    private static void log(String output) {
        Log.d(LOG_TAG, output);
    }

    public static void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing, with no callback, when no ad is loaded. loadLorlevikReward must have
                // run first.
                if (LorlevikRewardBridge.getRewardedVideo().isAdLoaded()) {
                    LorlevikRewardBridge.getRewardedVideo().show();
                }
            }
        });
    }

    /**
     * Both are native. The listener reaches them on the GL thread, and didClose receives the
     * completed snapshot taken in onClosed.
     */
    public static native void didStart();
    public static native void didClose(boolean completed);
}
