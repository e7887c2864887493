/*
 * Public entry point that keeps one instance per unit id in a static map. loadAd requests an ad
 * response and then tries its networks one at a time on a background executor until an adapter
 * reports a successful load. The chosen adapter is held in mMediationAdapter, and isReady, showAd
 * and the lifecycle methods forward to it. mIsLoading blocks overlapping loads and is cleared on
 * each failure path and in sendLoadCallback. After a playback finishes, the adapter is released
 * and, with auto reload on, loadAd runs again. One network receiver is shared by all instances.
 */
package net.zaldatra.android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class Zaldatra {

    public static final String SDK_VERSION = "1.1.1";

    // このインスタンスに登録されたZaldatraListener
    ZaldatraListener mZaldatraAdListener;

    // リクエスト・ダウンロード処理中であればpending
    boolean mIsLoading = false;

    // 自動リロードするか否か
    boolean mAutoReload = true;

    /**
     * Replaced in resume, so loadAd and release use the Activity from the latest resume.
     */
    private WeakReference<Activity> mActivityReference;

    // 選択されたMediation
    MediationAdapterBase mMediationAdapter;

    /**
     * Copied into each adapter before construct, and pushed to the live adapter by setUserId.
     */
    String mUid = "";
    String mUnitId;

    // ユニットIDごとのZaldatraインスタンス
    private static Map<String, Zaldatra> sInstanceMap = new HashMap<>();

    /**
     * Registers itself in sInstanceMap, so initWithId returns this object for later calls with the
     * same unit id; receiver registration does nothing after the first time.
     */
    private Zaldatra(String unitId, Activity activity) {
        mUnitId = unitId;
        mActivityReference = new WeakReference<>(activity);
        sInstanceMap.put(unitId, this);
        registerReceiver(activity);
    }

    /**
     * A later call with a known unit id returns the existing instance and ignores the new
     * Activity; resume replaces it later.
     */
    public static Zaldatra initWithId(String unitId, Activity activity) {
        if (sInstanceMap != null && sInstanceMap.containsKey(unitId)) {
            return sInstanceMap.get(unitId);
        }
        return new Zaldatra(unitId, activity);
    }

    public static void setDebuggable(boolean debuggable) {
        Vlog.setDebug(debuggable);
    }

    // ネットワーク接続状況を監視するためにBroadCastReceiverを登録
    private static boolean sRegisteredReceiver;
    private static ZaldatraNetworkReceiver sReceiver;

    /**
     * sRegisteredReceiver guards both registration and removal, so the shared receiver is
     * registered with the application context at most once at a time.
     */
    private static void registerReceiver(Activity activity) {
        if (!sRegisteredReceiver) {
            Vlog.v("Registered Network receiver.");
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            sReceiver = new ZaldatraNetworkReceiver();
            activity.getApplicationContext().registerReceiver(sReceiver, intentFilter);
            sRegisteredReceiver = true;
        }
    }

    /**
     * With a null activity nothing happens, and the flag and the registration both stay as they
     * are.
     */
    private static void unRegisterReceiver(Activity activity) {
        if (sRegisteredReceiver && activity != null) {
            Vlog.v("Unregistered Network receiver.");
            activity.getApplicationContext().unregisterReceiver(sReceiver);
            sRegisteredReceiver = false;
        }
    }


    public final void startMediationTest(Activity activity) {
        Intent intent = new Intent(activity, ZaldatraTestActivity.class);
        intent.putExtra("UNIT_ID", mUnitId);
        activity.startActivity(intent);
    }


    /**
     * サーバーから広告を取得
     */
    public final void loadAd() {

        // リクエスト・ダウンロードが実行中であれば処理を停止
        if (mIsLoading) {
            Vlog.w("Now loading.");
            return;
        }

        // Any previous adapter is deleted before the new request, so isReady stays false until a
        // new load succeeds.
        clearAdapter();
        mIsLoading = true;

        final Activity activity = mActivityReference.get();

        // 何らかの理由でActivityがnullである場合、エラー
        if (activity == null) {
            mIsLoading = false;
            if (mZaldatraAdListener != null) {
                mZaldatraAdListener.onLoadFailed(ZaldatraError.KEY_ACTIVITY_IS_NULL.getCode(), ZaldatraError.KEY_ACTIVITY_IS_NULL.getMessage());
            }
            return;
        }

        // ネットワークが未接続の場合、エラー
        if (!ZaldatraNetworkReceiver.isConnect(activity)) {
            mIsLoading = false;
            if (mZaldatraAdListener != null) {
                mZaldatraAdListener.onLoadFailed(ZaldatraError.KEY_NETWORK_ERROR.getCode(), ZaldatraError.KEY_NETWORK_ERROR.getMessage());
            }
            return;
        }

        AdRequest request = new AdRequest(activity, mUnitId);

        // リクエスト実行
        ZaldatraNetworkManager.getInstance().execute(new NetworkRequest(request, new ResponseParser() {
            @Override
            public Object parse(byte[] rawBytes) {
                return parseResponse(rawBytes);
            }

            public ZaldatraAdResponse parseResponse(byte[] content) {
                ZaldatraJsonParser parser = new ZaldatraJsonParser();
                try {
                    return parser.parse(new String(content, "UTF-8"));
                } catch (UnsupportedEncodingException | JSONException e) {
                    // The null result is reported once, as a network error on the UI thread, by
                    // onResult below.
                    return null;
                }
            }
        }), new ResponseCallback<ZaldatraAdResponse>() {
            @Override
            public void onResult(ZaldatraAdResponse result, Exception exception) {
                // Mediationの選択
                if (result != null) {
                    // mIsLoading stays true here; the background loop in createAdapter ends in
                    // sendLoadCallback, which clears it.
                    createAdapter(result, activity);

                // NetworkException
                } else {
                    mIsLoading = false;

                    // コールバックが登録されていない場合は何もせず返す
                    if (mZaldatraAdListener == null) return;

                    // A ZaldatraException found as the cause supplies its own code and message; a
                    // null exception, as after a parse failure, or any other cause maps to
                    // KEY_NETWORK_ERROR.
                    final int errorCode;
                    final String errorMessage;
                    // Exceptionが発生していた場合、そのコードを返す
                    if (exception != null && exception.getCause() != null && exception.getCause() instanceof ZaldatraException) {
                        ZaldatraException zaldatraException = (ZaldatraException) exception.getCause();
                        errorCode = zaldatraException.code;
                        errorMessage = zaldatraException.message;
                        // その他の例外は問答無用でNetworkError
                    } else {
                        errorCode = ZaldatraError.KEY_NETWORK_ERROR.getCode();
                        errorMessage = ZaldatraError.KEY_NETWORK_ERROR.getMessage();
                    }
                    // Posted so onLoadFailed runs on the UI thread, whatever thread onResult runs
                    // on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mZaldatraAdListener.onLoadFailed(errorCode, errorMessage);
                        }
                    });
                }
            }
        });

    }

    /**
     * playCallback turns play events from whichever adapter wins into listener calls. The
     * background loop tries the response's networks in list order, waits up to 30 seconds for each
     * one's download callback, and stops at the first that sets mMediationAdapter.
     */
    final void createAdapter(final ZaldatraAdResponse response, final Activity activity) {

        final ZaldatraVideoPlayCallback playCallback = new ZaldatraVideoPlayCallback() {
            @Override
            public void showStart() {
                if (mZaldatraAdListener != null) {
                    mZaldatraAdListener.onAdShow();
                }
            }

            @Override
            public void showFinish() {
                if (mZaldatraAdListener != null) {
                    mZaldatraAdListener.onAdFinish();
                }

                // 再生完了後、Adapterをfreeする
                clearAdapter();
                // The adapter is cleared before loadAd so the reload starts from an empty
                // mMediationAdapter; if a load is already running, loadAd's mIsLoading guard makes
                // the reload do nothing.
                System.gc();

                // 自動リロードの場合、リロードを実行
                if (mAutoReload) {
                    loadAd();
                }
            }

            @Override
            public void showFailed() {
                if (mZaldatraAdListener != null) {
                    mZaldatraAdListener.onShowFailed();
                }
            }

            @Override
            public void rewardVerify(String currencyName, int currencyAmount) {
                if (mZaldatraAdListener != null) {
                    mZaldatraAdListener.onRewardVerify(currencyName, currencyAmount);
                }
            }
        };

        // Copied into a new list, so the background loop iterates its own list rather than the
        // response's.
        final List<AdNetworkData> adNetworkList = new ArrayList<AdNetworkData>(response.getAdNetworks());

        final ZaldatraExecutor executor = ZaldatraExecutor.getInstance();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (final AdNetworkData data : adNetworkList) {
                    // An unknown adapter name gives null and is skipped without any wait.
                    final MediationAdapterBase base = MediationAdapterFactory.create(data.getAdapterName());

                    // アダプターが生成できない場合
                    if (base == null) continue;

                    base.mUid = mUid;
                    base.construct(activity, mUnitId, response, data,
                            new ZaldatraDownloadCallback() {
                                @Override
                                public void result(boolean result) {
                                    if (result) {
                                        // A successful result stores this adapter; wakeUp is
                                        // called on success and on failure, so waitFor returns
                                        // before its timeout either way.
                                        mMediationAdapter = base;
                                    }
                                    executor.wakeUp();
                                }
                            },
                            playCallback);

                    // network 毎に初期化を行う, 30秒でタイムアウトする
                    base.init();
                    // Blocks this background thread until the download callback calls wakeUp or
                    // 30000 ms pass; a network that never reports costs 30 seconds before the next
                    // one is tried.
                    executor.waitFor(30000);

                    // Adapterの生成が完了
                    if (mMediationAdapter != null) {
                        Vlog.d("Create Adapter succeed." + String.valueOf(mMediationAdapter));
                        break;
                    } else {
                        // next network.
                        base.deleteAdapter();
                        // With the callback removed, a late result from this adapter cannot set
                        // mMediationAdapter or wake the executor while the next network is
                        // waiting.
                        base.clearCallback();
                    }
                }

                // Runs once after the loop, whether an adapter was chosen or the list ran out.
                sendLoadCallback(activity);
            }
        });
    }


    /**
     * When no adapter was chosen, the error is KEY_NETWORK_ERROR if the device is offline at that
     * moment and KEY_NO_FILL_ERROR otherwise; for example, three networks that all fail while
     * connected report no fill.
     */
    final void sendLoadCallback(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                if (mMediationAdapter != null) {
                    if (mZaldatraAdListener != null) {
                        mZaldatraAdListener.onLoadCompleted();
                    }
                } else {
                    if (!ZaldatraNetworkReceiver.isConnect()) {
                        if (mZaldatraAdListener != null) {
                            mZaldatraAdListener.onLoadFailed(ZaldatraError.KEY_NETWORK_ERROR.getCode(), ZaldatraError.KEY_NETWORK_ERROR.getMessage());
                        }
                    } else {
                        if (mZaldatraAdListener != null) {
                            mZaldatraAdListener.onLoadFailed(ZaldatraError.KEY_NO_FILL_ERROR.getCode(), ZaldatraError.KEY_NO_FILL_ERROR.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when no adapter is held, so it can be called more than once.
     */
    final void clearAdapter() {
        if (mMediationAdapter != null) {
            mMediationAdapter.deleteAdapter();
            mMediationAdapter = null;
        }
    }

    /**
     * 広告の表示
     */
    public final void showAd() {
        // リクエストトラッキング
        if (mMediationAdapter != null) {
            // Request tracking goes out whenever an adapter exists, even when canShow then fails
            // and onShowFailed is reported.
            mMediationAdapter.sendTracking(MediationAdapterBase.TRACKING_REQUEST);
        }
        if (isReady()) {
            mMediationAdapter.showAd();
        } else {
            if (mZaldatraAdListener != null) {
                mZaldatraAdListener.onShowFailed();
            }
        }
    }

    /**
     * 広告の表示準備完了
     */
    public final boolean isReady() {
        Vlog.v("adapter:" + mMediationAdapter);
        // Needs both a loaded adapter and a true result from the adapter's own canShow.
        return mMediationAdapter != null && mMediationAdapter.canShow();
    }

    /**
     * すべてのネットワーク広告へ通知
     */
    public final void resume(Activity activity) {
        // registered the receiver.
        mActivityReference = new WeakReference<Activity>(activity);
        // Registration is skipped while the shared receiver is already registered.
        registerReceiver(activity);
        if (mMediationAdapter != null) {
            mMediationAdapter.resume(activity);
        }
    }

    /**
     * すべてのネットワーク広告へ通知
     */
    public final void start(Activity activity) {
        if (mMediationAdapter != null) {
            mMediationAdapter.start(activity);
        }
    }

    /**
     * すべてのネットワーク広告へ通知
     */
    public final void pause(Activity activity) {
        // unregistered the receiver.
        unRegisterReceiver(activity);
        // The receiver is static, so pausing any one instance unregisters it for all instances
        // until some instance resumes.
        if (mMediationAdapter != null) {
            mMediationAdapter.pause(activity);
        }
    }

    /**
     * すべてのネットワーク広告へ通知
     */
    public final void stop(Activity activity) {
        if (mMediationAdapter != null) {
            mMediationAdapter.stop(activity);
        }
    }

    /**
     * すべてのネットワーク広告へ通知
     */
    public final void destroy(Activity activity) {
        if (mMediationAdapter != null) {
            mMediationAdapter.destroy(activity);
        }
    }

    /**
     * 動画再生リスナーのセット
     */
    public final void setListener(ZaldatraListener listener) {
        mZaldatraAdListener = listener;
    }

    public final void removeListener() {
        mZaldatraAdListener = null;
    }

    /**
     * 自動リロードに設定 (default = true)
     * オフの場合はloadAd()を明示的に呼び出す必要がある
     */
    public final void setAutoReload(boolean autoReload) {
        mAutoReload = autoReload;
    }

    /**
     * インスタンスを解放する（最後のインスタンスであれば共有リソースも解放する）
     */
    public final void release() {
        // Removes this unit from the map; the shared executor, network manager and receiver are
        // torn down only when the map becomes empty, so other units keep working.
        mIsLoading = false;

        clearAdapter();
        sInstanceMap.remove(mUnitId);
        if (sInstanceMap.isEmpty()) {
            ZaldatraExecutor.shutdown();
            ZaldatraNetworkManager.reset();
            unRegisterReceiver(mActivityReference.get());
        }
    }

    public final void setUserId(String uid) {
        // Null becomes empty; a live adapter gets the value now, and later adapters get it in
        // createAdapter.
        mUid = (uid != null) ? uid : "";

        if (mMediationAdapter != null) {
            mMediationAdapter.mUid = mUid;
        }
    }

}
