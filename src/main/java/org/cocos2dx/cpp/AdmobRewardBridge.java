/*
 * Loads one AdMob rewarded ad at a time, shows it on request and reports its life cycle to native
 * code through didStart, didFail and didClose. loadRewardAd sends the request on the UI thread. On
 * success the ad is stored in mRewardedAd and given full-screen callbacks. On failure the load is
 * retried: a no-fill error retries at once up to 10 times, and any other case retries after 30
 * seconds. show plays the stored ad and sets completed when the reward is earned; dismissal reads
 * and clears that flag, drops the ad and forwards the result. All state is static, so the
 * constructor must run before loadRewardAd or show.
 */
package org.cocos2dx.cpp;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class AdmobRewardBridge {

    /**
     * Shared by every static method and set only by the constructor, so loadRewardAd and show
     * dereference null until an instance has been made.
     */
    private static Cocos2dxActivity mActivity;
    private static final String LOG_TAG = "Test_AdmobRewardBridge";
    private static final boolean useGLThread = true;

    /**
     * Set true only by the reward listener in show; the dismissal callback copies it into
     * wasCompleted and resets it, so each ad's result starts out false.
     */
    private static boolean completed = false; // 動画広告が成功したかどうか
    /**
     * Counts the immediate no-fill retries in the current run; it goes back to 0 on a successful
     * load, on any other error and when the limit of 10 is reached.
     */
    private static int loadingCount = 0;
    /**
     * Passed to RewardedAd.load as the ad unit ID and kept here so that every retry path reloads
     * with the same value.
     */
    private static String mAppID;
    /**
     * Non-null from onAdLoaded until the ad is dismissed or fails to show; isReady and show depend
     * on it.
     */
    private static RewardedAd mRewardedAd = null;

    public AdmobRewardBridge(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    static boolean getCompleted() {
        return completed;
    }

    static int getLoadingCount() {
        return loadingCount;
    }

    static Cocos2dxActivity getActivity() {
        return mActivity;
    }

    static String getAppID() {
        return mAppID;
    }

    static RewardedAd getRewardedAd() {
        return mRewardedAd;
    }

    static void setCompleted(boolean value) {
        completed = value;
    }

    static void setLoadingCount(int value) {
        loadingCount = value;
    }

    static void setRewardedAd(RewardedAd value) {
        mRewardedAd = value;
    }

    public static boolean isReady() {
        return mRewardedAd != null;
    }

    public static native void didStart();

    // errorCodeの値
    //  0 : ERROR_CODE_INTERNAL_ERROR	APIにエラーがあった場合
    //  1 : ERROR_CODE_INVALID_REQUEST	広告ユニットIDが無い場合
    //  2 : ERROR_CODE_NETWORK_ERROR	ネットワークに接続出来なかった場合
    //  3 : ERROR_CODE_NO_FILL		広告が表示できない場合
    public static native void didFail(int errorCode);

    /**
     * Receives the completed flag captured at dismissal, or false when the ad fails to show.
     */
    public static native void didClose(boolean completed);

    /**
     * The load starts on the UI thread, and the callbacks report to native code on the GL thread.
     * A loaded ad is kept until it is dismissed or fails to show.
     */
    public static void loadRewardAd(String appID) {
        // Stored before the post because the callbacks and the delayed retries read it back
        // through getAppID.
        mAppID = appID;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(mActivity, mAppID, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        int errorCode = loadAdError.getCode();
                        log("動画広告読み込み時にエラーが発生しました" + loadAdError.c() + "エラーコード" + errorCode + "appID:" + mAppID);
                        // A no-fill error takes the fast path: it reloads at once while fewer than
                        // 10 retries are counted, and otherwise uses the 30-second path below.
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            if(getLoadingCount() < 10) {
                                // The reload is posted to the UI thread, so the counter goes up
                                // before it runs. Starting from 0, failures at counts 0 to 9 retry
                                // at once; the eleventh no-fill in a row sees 10, resets the
                                // counter and falls through to the delayed reload and didFail.
                                loadRewardAd(getAppID());
                                setLoadingCount(getLoadingCount() + 1);
                            }else {
                                setLoadingCount(0);
                                // Handler() binds to the looper of the thread running this
                                // callback, and the reload runs there 30 seconds later with a
                                // retry count of 0.
                                final Handler mainHandler = new Handler();
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadRewardAd(getAppID());
                                    }
                                }, 30000);
                                // Native code hears of a no-fill only after the immediate retries
                                // run out, and the delayed reload still goes ahead.
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
//                                    errorCodeの値
//                                    0 : ERROR_CODE_INTERNAL_ERROR		APIにエラーがあった場合
//                                    1 : ERROR_CODE_INVALID_REQUEST		広告ユニットIDが無い場合
//                                    2 : ERROR_CODE_NETWORK_ERROR		ネットワークに接続出来なかった場合
//                                    3 : ERROR_CODE_NO_FILL				広告が表示できない場合
                                    @Override
                                    public void run() {
                                        didFail(errorCode);
                                    }
                                });
                            }
                        }else{
                            // Any other error skips the immediate retries: the counter is reset, a
                            // reload is set for 30 seconds and didFail is reported at once.
                            setLoadingCount(0);
                            final Handler mainHandler = new Handler();
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardAd(getAppID());
                                }
                            }, 30000);
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
//                              errorCodeの値
//                                0 : ERROR_CODE_INTERNAL_ERROR		APIにエラーがあった場合
//                                1 : ERROR_CODE_INVALID_REQUEST		広告ユニットIDが無い場合
//                                2 : ERROR_CODE_NETWORK_ERROR		ネットワークに接続出来なかった場合
//                                3 : ERROR_CODE_NO_FILL				広告が表示できない場合
                                @Override
                                public void run() {
                                    didFail(errorCode);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // A success ends the retry run, so the next no-fill failure starts again
                        // with ten immediate retries.
                        setLoadingCount(0);
                        // Replaces any earlier ad and makes isReady return true.
                        setRewardedAd(rewardedAd);

                        getRewardedAd().setFullScreenContentCallback(new FullScreenContentCallback() {

                            // 広告を閉じた時に呼ばれる
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Captured before the reset below, because the delayed report
                                // reads this copy and not the field.
                                boolean wasCompleted = getCompleted();
                                setCompleted(false);
                                // isReady now returns false, so show does nothing until another
                                // loadRewardAd succeeds.
                                setRewardedAd(null);

                                Handler mainHandler = new Handler();
                                // didClose reaches native code 500 ms after dismissal, posted
                                // first through this thread's handler and then to the GL thread.
                                mainHandler.postDelayed(() -> {
                                    // 動画の再生が完了したか報酬済みかを送信
                                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            didClose(wasCompleted);
                                        }
                                    });
                                }, 500);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                log("Ad failed to show.どういう時に呼ばれるのか不明。検証後コード修正");
                                // The ad is spent: isReady turns false, and native code gets
                                // didClose unrewarded, as no dismissal follows.
                                setCompleted(false);
                                setRewardedAd(null);
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        didClose(false);
                                    }
                                });
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.

                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 広告が表示された事をCPPに送信
                                        didStart();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public static void log(String msg){
        Log.d(LOG_TAG,msg);
    }

    public static void show(){
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // With no loaded ad the request is dropped silently, and native code gets no
                // didStart, didFail or didClose.
                if(isReady()){
                    getRewardedAd().show(getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Only sets the flag; the result reaches native code at dismissal
                            // through didClose.
                            setCompleted(true);
                        }
                    });
                }
            }
        });
    };
}
