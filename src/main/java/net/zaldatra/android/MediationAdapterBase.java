/*
 * Base class for ad network adapters. construct() copies the unit, the response and the network
 * data into fields. A subclass's init() then loads an ad and reports through onLoadSuccess or
 * onLoadFailed, and its showAd() drives onAdStart, setViewCompleted, onAdFinish, onShowFailed and
 * onRewardVerify. Each of these events reaches the registered callbacks on the main thread through
 * one Handler, while impression and completion tracking requests are built from the construct()
 * values. construct() must run before init() or any event, because isRewardVideo, sendTracking and
 * the callbacks read the fields it sets.
 */
package net.zaldatra.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class MediationAdapterBase {

    protected static final String ACTIVITY_ERROR_MESSAGE = "Activity is null.";
    protected static final String JSON_PARSE_ERROR_MESSAGE = "Json parse exception.";
    protected static final String NETWORK_ERROR_MESSAGE = "Network unconnected.";
    protected static final String CONTENT_NOT_READY = "Content is not ready.";

    /**
     * TRACKING_REQUEST is package-visible so Zaldatra.showAd can send it, while the other two are
     * sent only from onAdStart and onAdFinish.
     */
    protected static final String TRACKING_REQUEST    = "1";
    private   static final String TRACKING_IMPRESSION = "2";
    private   static final String TRACKING_COMPLETED  = "3";

    /**
     * Held weakly so an adapter does not keep the Activity alive; get() returns null once the
     * Activity has been collected.
     */
    protected WeakReference<Activity> mActivityReference;

    // 広告種別
    private String mAdType;

    public String mUnitId;

    // サーバーへの通信用
    private String mTrackingUrlBase;
    private String mTransactionId;
    private String mNetworkId;
    /**
     * Starts empty rather than null; Zaldatra copies its own user id here before construct and
     * again in setUserId, which maps null to empty.
     */
    protected String mUid = "";

    // 動画再生コールバック
    ZaldatraVideoPlayCallback mVideoPlayCallback;

    // ダウンロードコールバック
    ZaldatraDownloadCallback mDownloadCallback;

    /**
     * Bound to the main looper, so every task posted below runs on the UI thread whatever thread
     * the network SDK reports from.
     */
    private Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    // ネットワーク広告パラメータ
    protected JSONObject mCredentials;

    // 広告完了フラグ （このフラグを見て完了トラッキングを送信）
    private boolean mIsViewCompleted;

    // リワード用
    String mCurrencyName;
    int mCurrencyAmount;

    protected MediationAdapterBase() {}

    // SDKの初期化
    protected abstract void init();

    // 広告の表示
    protected abstract void showAd();

    // 広告の表示状態を確認
    protected abstract boolean canShow();

    // すべてのリソースの削除
    protected abstract void deleteAdapter();

    // ライフサイクルイベントの通知
    protected abstract void pause(Activity activity);

    // ライフサイクルイベントの通知
    protected abstract void resume(Activity activity);

    // ライフサイクルイベントの通知
    protected abstract void start(Activity activity);

    // ライフサイクルイベントの通知
    protected abstract void stop(Activity activity);

    // ライフサイクルイベントの通知
    protected abstract void destroy(Activity activity);

    /**
     * Called once per adapter before init(); the numeric network id is stored as text, e.g. 7
     * becomes "7", so it can go straight into tracking requests.
     */
    void construct(Activity activity, String zaldatra_unit_id, ZaldatraAdResponse zaldatraResponse, AdNetworkData adNetworkData, ZaldatraDownloadCallback downloadCallback, ZaldatraVideoPlayCallback videoPlayCallback) {
        mActivityReference = new WeakReference<>(activity);
        mUnitId = zaldatra_unit_id;
        mCredentials = adNetworkData.getCredentials();
        mCurrencyName = zaldatraResponse.getCurrencyName();
        mCurrencyAmount = zaldatraResponse.getCurrencyAmount();
        mAdType = zaldatraResponse.getAdType();
        mNetworkId = String.valueOf(adNetworkData.getNetworkId());
        mDownloadCallback = downloadCallback;
        mVideoPlayCallback = videoPlayCallback;
        mTrackingUrlBase = zaldatraResponse.getTrackingUrl();
        mTransactionId = zaldatraResponse.getTransactionId();
    }

    /**
     * Only the download callback is dropped, so a late load result from a rejected adapter finds
     * null in onLoadSuccess or onLoadFailed and is ignored; play callbacks stay attached.
     */
    void clearCallback() {
        mDownloadCallback = null;
    }

    /**
     * Requires construct to have set the ad type; the match is exact and case-sensitive, so
     * "Reward" gives false.
     */
    public boolean isRewardVideo() {
        return mAdType.equals("reward");
    }

    // トラッキング送信
    void sendTracking(String trackingType) {

        // Test Mode , or no base_url -> no connection .
        if (mIsTestMode || mTrackingUrlBase == null || mTrackingUrlBase.isEmpty()) {
            return;
        }

        // The Activity from the weak reference serves as the Context for the request.
        Context context = mActivityReference.get();
        TrackingRequest request = new TrackingRequest(context, mUnitId, trackingType, mTrackingUrlBase, mTransactionId, mNetworkId, mUid);

        // ネットワークが未接続の状態であれば、キューに積む
        if (ZaldatraNetworkReceiver.isConnect()) {
            // Sent at once when connected; otherwise TrackingDispatcher holds it in its queue.
            TrackingDispatcher.dispatch(request);
        } else {
            TrackingDispatcher.enqueue(request);
        }
    }

    /**
     * The null check runs inside the posted task, so a clearCallback that happens before the task
     * runs suppresses the result.
     */
    public void onLoadSuccess() {
        Vlog.d("onLoadSuccess");
        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDownloadCallback != null) {
                    mDownloadCallback.result(true);
                }
            }
        });
    }

    /**
     * Same null check inside the posted task as onLoadSuccess, so a cleared callback silences a
     * late failure too.
     */
    public void onLoadFailed() {
        Vlog.d("onLoadFailed");
        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDownloadCallback != null) {
                    mDownloadCallback.result(false);
                }
            }
        });
    }

    /**
     * Sends impression tracking and resets the completion flag, so a completion from an earlier
     * play cannot count for this one; only setViewCompleted sets it again.
     */
    public void onAdStart() {
        Vlog.d("onAdStart");
        sendTracking(TRACKING_IMPRESSION);
        mIsViewCompleted = false;
        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mVideoPlayCallback.showStart();
            }
        });
    }

    /**
     * An ad closed before the subclass called setViewCompleted still reports showFinish but sends
     * no completion tracking.
     */
    protected void onAdFinish() {
        Vlog.d("onAdFinish");
        if (mIsViewCompleted) {
            sendTracking(TRACKING_COMPLETED);
            Vlog.d("TRACKING_COMPLETED");
        }
        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mVideoPlayCallback.showFinish();
            }
        });
    }

    public void onShowFailed() {
        Vlog.d("onShowFailed");
        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mVideoPlayCallback.showFailed();
            }
        });
    }

    public void onRewardVerify() {
        Vlog.d("onRewardVerify");
        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The currency name and amount come from the response stored in construct.
                mVideoPlayCallback.rewardVerify(mCurrencyName, mCurrencyAmount);
            }
        });
    }

    protected void setViewCompleted() {
        mIsViewCompleted = true;
    }


    /**
     * Set true by the test activity before init, which makes sendTracking return before it builds
     * any request.
     */
    private boolean mIsTestMode = false;
    void setIsTestMode(boolean isTestMode) {
        mIsTestMode = isTestMode;
    }
}
