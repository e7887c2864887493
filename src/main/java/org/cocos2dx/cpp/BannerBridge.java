/*
 * Places two kinds of Android ad views over a Cocos2d-x activity and tracks each by a string ID:
 * e_2 views in mAdmobMap, used for banners and rectangles and loaded with an AdRequest, and g_2
 * panels in mPanelMap. The constructor stores the activity and creates both maps, so it must run
 * before the create, show, hide or remove methods. Those static methods post their work to the UI
 * thread. The instance methods onResume, onPause and onDestroy forward to every stored view and
 * record the state, so views created or panels shown later can be brought in line. Results go back
 * to native code through JNI methods posted to the GL thread.
 */
package org.cocos2dx.cpp;

import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.g_2;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import s1.e_2;
import s1.p_2;

public class BannerBridge {
    /**
     * Set by each constructor call; every create, show, hide and remove method dereferences it
     * through runOnUiThread, so calling one before the constructor throws a NullPointerException.
     */
    private static Cocos2dxActivity mActivity;
    // AdMobのリスト
    private static Map<String, e_2> mAdmobMap;
    // ライフサイクルのステート
    private static int mActivityLifecycleState = 0;

    // パネル広告のリスト
    private static Map<String, g_2> mPanelMap;
    // ライフサイクルのステート
    private static final int LIFECYCLE_RESUME = 1;
    private static final int LIFECYCLE_PAUSE = 2;
    private static final int LIFECYCLE_DESTROY = 3;

    private static final String LOG_TAG = "Test_Banner";

    /**
     * Each call replaces the activity and both maps with new empty ones, dropping the references
     * to views made earlier without touching those views.
     */
    public BannerBridge(Cocos2dxActivity activity) {
        mActivity = activity;
        mAdmobMap = new HashMap<>();
        mPanelMap = new HashMap<>();

    }

    // 広告ライフサイクルdestroy
    public void onDestroy() {
        // 広告パネルを保持しているマップから広告を破棄していく
        for (String admobBanner: mAdmobMap.keySet()) {
            e_2 adView = mAdmobMap.get(admobBanner);
            if (adView != null) {
                adView.a();
            }
        }
        if (mPanelMap != null) {
            for (String nativeBanner : mPanelMap.keySet()) {
                g_2 panel = mPanelMap.get(nativeBanner);
                if (panel != null) {
                    panel.m();
                }
            }
        }
        // Recorded so that a banner or rectangle created later gets a() and a panel shown later
        // gets m(), matching the loops above.
        mActivityLifecycleState = LIFECYCLE_DESTROY;
    }

    // 広告ライフサイクルpause
    public void onPause() {
        // While this state holds, createBanner, createRectangle and showPanelAd replay the same
        // c() and s() calls on views they create or show.
        mActivityLifecycleState = LIFECYCLE_PAUSE;
        for (String admobBanner: mAdmobMap.keySet()) {
            e_2 adView = mAdmobMap.get(admobBanner);
            if (adView != null) {
                adView.c();
            }
        }
        if (mPanelMap != null) {
            for (String nativeBanner : mPanelMap.keySet()) {
                g_2 panel = mPanelMap.get(nativeBanner);
                if (panel != null) {
                    panel.s();
                }
            }
        }
    }

    // 広告ライフサイクルresume
    public void onResume() {
        // While this state holds, createBanner, createRectangle and showPanelAd replay the same
        // d() and t() calls on views they create or show.
        mActivityLifecycleState = LIFECYCLE_RESUME;

        for (String admobBanner: mAdmobMap.keySet()) {
            e_2 adView = mAdmobMap.get(admobBanner);
            if (adView != null) {
                adView.d();
            }
        }
        if (mPanelMap != null) {
            for (String nativeBanner : mPanelMap.keySet()) {
                g_2 panel = mPanelMap.get(nativeBanner);
                if (panel != null) {
                    panel.t();
                }
            }
        }
    }

    /*****************************************************
     * 構成変更
     *****************************************************/

    /** AdMob初期化 */
    public static void configure() {
        // The listener runs once initialization finishes. callbackConfigure is reached only after
        // every adapter status is logged and the request configuration is set, so native code that
        // reacts to it runs with that configuration in place.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus adapterStatus = statusMap.get(adapterClass);
                    log("Adapter name:" + adapterClass + ", Description: " + adapterStatus.getDescription()
                      + "Latency: " + adapterStatus.getLatency());
                }
                // テストデバイスへの広告配信を実装します。
                List<String> testDeviceIds = Arrays.asList("C1B70CD3659E48E6F4B8E60F75CC6179");
                p_2 configuration =
                  new p_2.a_2()
                    .b(testDeviceIds)
                    .a();
                MobileAds.setRequestConfiguration(configuration);

                // callbackConfigure is native game code, so it is posted to the GL thread rather
                // than run on the thread that delivered the listener.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackConfigure();
                    }
                });
            }
        });
    }

    // 広告パネルを追加
    public static void createBanner(final String bannerID, final float x, final float y, final int order) {
        // The duplicate check runs inside the posted Runnable, on the same UI thread that adds
        // entries, so two quick calls with one ID still add a single view. A banner hidden by
        // hideBanner stays hidden, because this returns before touching it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdmobMap.containsKey(bannerID)) {
                    log("すでにこのバナーは貼られているよ");
                    return;
                }

                // 親ViewとなるLayoutを作成
                RelativeLayout baseLayout = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams baseParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(baseLayout, baseParam);

                // スクリーンを点灯状態を保持させ続ける(スリープ防止)
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // AdマネージャービューのLayoutParamsを作成
                RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                e_2 adView = new e_2(mActivity);
                // The size is computed once here from the current display width; getBannerWidth
                // and getBannerHeight recompute it on each call.
                adView.setAdSize(getAdaptiveBannerSize());
                adView.setAdUnitId(bannerID);
                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                adView.b(new AdRequest.Builder().c());
                adView.setTag(order);
                // x and y are pixel offsets from where the layout places the view; they are not
                // margins, as they are for panels.
                adView.setTranslationX(x);
                adView.setTranslationY(y);
                adView.setBackgroundColor(Color.TRANSPARENT);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        log("広告をクリックしました");
                    }

                    @Override
                    public void onAdClosed() {
                        log("広告のリンク先から帰還しました");
                        // 500ms待ってからネイティブ側へ通知する
                        Handler handler = new Handler();
                        // new Handler() with no Looper argument binds to the looper of the thread
                        // delivering onAdClosed, so the delay runs there before the GL-thread hop.
                        handler.postDelayed(()-> {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    adClosed();
                                }
                            });
                        },500);
                    }

                    @Override
                    public void onAdFailedToLoad(s1.h_2 adError) {
                        log("読み込み失敗しました" + adError.c());
                    }

                    @Override
                    public void onAdLoaded() {
                        log("読み込み成功しました");
                    }

                    @Override
                    public void onAdOpened() {
                        log("広告をタップしました");
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                adOpened();
                            }
                        });
                    }
                });

                mActivity.addContentView(adView, adParam);

                // 現在のライフサイクルがonResumeなら、AdMobのonResumeを呼び出す。
                if (getActivityLifecycleState() == LIFECYCLE_RESUME) {
                    adView.d();
                }

                // 現在のライフサイクルがonPauseなら、AdMobのonPauseを呼び出す。
                if (getActivityLifecycleState() == LIFECYCLE_PAUSE) {
                    adView.c();
                }
                // 現在のライフサイクルがonDestoryなら、AdMobのonDestoryを呼び出す。
                if (getActivityLifecycleState() == LIFECYCLE_DESTROY) {
                    adView.a();
                }
                // The entry is stored only after all setup, so a removeBanner posted before this
                // Runnable runs finds no entry and does nothing.
                getAdmobMap().put(bannerID, adView);
                log(bannerID + "の広告バナーを追加します。");
            }
        });
    }

    // パネル広告ビューを追加する
    public static void createNativeAd(final String bannerID, final float x, final float y, final float width, final float height) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns silently when the key is taken, so the first panel keeps its position
                // and size.
                g_2 panel = getPanelMap().get(bannerID);
                if (panel != null) return;

                // 広告ビューのLayoutParamsを作成
                FrameLayout.LayoutParams panelParam = new FrameLayout.LayoutParams(
                        (int)width,
                        (int)height);
                // width, height, x and y are cast to int, truncating toward zero, so 120.7 becomes
                // 120. x and y become the left and top margins.
                panelParam.setMargins((int)x, (int)y, 0, 0);

                // 広告ビューを作成。
                final g_2 panelAd = new g_2(mActivity);
                panelAd.setAdfurikunAppKey(bannerID);
                panelAd.setTransitionType(-2);

                // Layoutに張り付け、リストに登録する
                mActivity.addContentView(panelAd, panelParam);
                // The panel gets no lifecycle call here; showPanelAd applies the current state
                // when it makes the panel visible.
                getPanelMap().put(bannerID, panelAd);
            }
        });
    }

    /**
     * Shows an e_2 sized with AdSize.m under adUnitId, building it on first use and otherwise
     * making the stored view visible again. Either way it is repositioned from x and y and brought
     * in line with the current lifecycle state.
     */
    public static void createRectangle(final String adUnitId, final float x, final float y) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                e_2 adView;
                // An ID already used by createBanner also ends up here, so that banner is reused
                // and moved with the offsets below instead of a new view being built.
                if(mAdmobMap.containsKey(adUnitId)) {
                    log("すでにこのバナーは貼られているよ");
                    adView = mAdmobMap.get(adUnitId);
                    if(adView != null) adView.setVisibility(View.VISIBLE);

                } else {
                    RelativeLayout baseLayout = new RelativeLayout(mActivity);
                    RelativeLayout.LayoutParams baseParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Unlike in createBanner, the view goes inside this full-screen
                    // RelativeLayout, and removeBanner detects that parent so it can take out the
                    // wrapper as well.
                    mActivity.addContentView(baseLayout, baseParam);

                    // スクリーンを点灯状態を保持させ続ける(スリープ防止)
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // AdマネージャービューのLayoutParamsを作成
                    RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    adView = new e_2(mActivity);
                    adView.setAdUnitId(adUnitId);
                    adView.setAdSize(AdSize.m);
                    adView.setBackgroundColor(Color.TRANSPARENT);
                    adView.setLayoutParams(adParam);
                    adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    adView.setAdListener(new AdListener() {

                        @Override
                        public void onAdOpened() {
                            log("ユーザーが広告をタップしました");
                        }

                        @Override
                        public void onAdFailedToLoad(s1.h_2 adError) {
                            // Failures 1 to 4 in the log stand for internal error, invalid
                            // request, network error and no fill. Any other code logs nothing.
                            switch (adError.a()) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    log("レクタングルローディング失敗1");
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    log("レクタングルローディング失敗2");
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    log("レクタングルローディング失敗3");
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    log("レクタングルローディング失敗4");
                                    break;
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            log("レクタングル広告をロード完了。");
                        }

                        @Override
                        public void onAdClosed() {
                            log("レクタングル広告を閉じました。");
                        }
                    });
                    baseLayout.addView(adView);
                    adView.b(new AdRequest.Builder().c());
                    getAdmobMap().put(adUnitId, adView);
                }

                // Subtracts half of AdSize.m.e(mActivity) and half of getRectangleHeight(). With
                // values 300 and 250, x = 540 and y = 960 give translations of 390 and 835.
                // Translations are set, not added, so repeated calls don't accumulate.
                adView.setTranslationX(x - AdSize.m.e(mActivity)/2.0F);
                adView.setTranslationY(y - getRectangleHeight()/2.0F);

                // 現在のライフサイクルがonResumeなら、AdMobのonResumeを呼び出す。
                if (getActivityLifecycleState() == LIFECYCLE_RESUME) {
                    adView.d();
                }

                // 現在のライフサイクルがonPauseなら、AdMobのonPauseを呼び出す。
                if (getActivityLifecycleState() == LIFECYCLE_PAUSE) {
                    adView.c();
                }
                // 現在のライフサイクルがonDestoryなら、AdMobのonDestoryを呼び出す。
                if (getActivityLifecycleState() == LIFECYCLE_DESTROY) {
                    adView.a();
                }
            }
        });
    }

    /**
     * GONE keeps the entry and its loaded view. createRectangle makes the view visible again, but
     * createBanner does not, since it returns early on an existing ID. Unknown IDs are ignored.
     */
    public static void hideBanner(final String bannerID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                e_2 adView = mAdmobMap.get(bannerID);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Keys are read on the UI thread, from a copy, since each removeBanner there removes its entry
     * at once.
     */
    public static void removeAllBanner() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 囲ってあるViewとともにリストから削除する
                for(String key: new ArrayList<>(mAdmobMap.keySet())) {
                    removeBanner(key);
                }
            }
        });
    }

    /**
     * IDs with no entry do nothing.
     */
    public static void removeBanner(final String bannerId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 囲ってあるViewとともにリストから削除する
                if (mAdmobMap.containsKey(bannerId)) {
                    // The entry is removed only when its value is non-null. The view is destroyed
                    // and detached, a rectangle with the layout that wraps it, and the ID becomes
                    // free for a new create call.
                    e_2 admobBanner = mAdmobMap.get(bannerId);
                    if (admobBanner != null) {
                        admobBanner.removeAllViews();
                        admobBanner.a();
                        View attached = admobBanner.getParent() instanceof RelativeLayout
                                ? (View) admobBanner.getParent() : admobBanner;
                        ((ViewGroup) attached.getParent()).removeView(attached);
                        mAdmobMap.remove(bannerId);
                    }
                }
            }
        });

    }

    /**
     * Recomputes getAdaptiveBannerSize from the display at call time and is not posted to the UI
     * thread; getBannerHeight does the same with b().
     */
    public static float getBannerWidth() {
        AdSize bannerAdSize = getAdaptiveBannerSize();
        return bannerAdSize.e(mActivity);
    }

    public static float getBannerHeight() {
        AdSize bannerAdSize = getAdaptiveBannerSize();
        return bannerAdSize.b(mActivity);
    }

    /**
     * Uses the same AdSize.m value and b() call as the vertical offset in createRectangle.
     */
    public static float getRectangleHeight() {
        return AdSize.m.b(mActivity);
    }

    /**
     * Converts the display width from pixels to density-independent units before passing it to
     * AdSize.c. For example, 1080 px at density 2.625 gives 411.43, which is truncated to 411.
     */
    public static AdSize getAdaptiveBannerSize() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float adWidthPixels = displayMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.c(mActivity, adWidth);
    }

    /*****************************************************
    * パネルアドプロトコル
    *****************************************************/

    public static void showPanelAd(final String bannerID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unknown keys only log. The lifecycle replay below mirrors onResume, onPause and
                // onDestroy, which call t(), s() and m() on every panel.
                g_2 panelAd = getPanelMap().get(bannerID);
                if (panelAd == null) {
                    log("指定されたIDのパネル広告は作成されていません.これ呼ばれたら異常事態");
                    return;
                }

                panelAd.setVisibility(View.VISIBLE);
                // C() and then A() run on every call, including repeated shows of a panel that is
                // already visible.
                panelAd.C();
                panelAd.A();

                // ライフサイクルに合わせて
                if (getActivityLifecycleState() == LIFECYCLE_RESUME) {
                    panelAd.t();
                } else if (getActivityLifecycleState() == LIFECYCLE_PAUSE) {
                    panelAd.s();
                } else if (getActivityLifecycleState() == LIFECYCLE_DESTROY) {
                    panelAd.m();
                }

            }
        });
    }

    public static void hidePanelAd(final String bannerID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                g_2 panelAd = getPanelMap().get(bannerID);
                if (panelAd == null) {
                    log("指定されたIDのパネル広告は作成されていません。");
                    return;
                }
                // Only INVISIBLE counts as hidden, and a new view starts VISIBLE, so D() runs once
                // per shown period and also on the first hide of a panel never shown.
                if (panelAd.getVisibility() == View.INVISIBLE) {
                    log("すでに表示されていない。");
                    return;
                }
                panelAd.setVisibility(View.INVISIBLE);
                panelAd.D();
            }
        });
    }

    public static void hideAllPanelAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hidePanelAd changes only visibility, never the map, so the live key set can be
                // iterated here, unlike in removeAllBanner. Activity.runOnUiThread runs each
                // nested call at once, because this is already the UI thread.
                for (String key: getPanelMap().keySet()) {
                    hidePanelAd(key);
                }
            }
        });
    }

    public static void removeAllPanelAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 囲ってあるViewとともにリストから削除する
                for (String key : getPanelMap().keySet()) {
                    g_2 nativeAd = getPanelMap().get(key);
                    // Each panel gets D(), loses its children, is destroyed and leaves the content
                    // view. Clearing the map afterwards frees every ID for createNativeAd.
                    nativeAd.D();
                    nativeAd.removeAllViews();
                    nativeAd.m();
                    ((ViewGroup) nativeAd.getParent()).removeView(nativeAd);

                }
                getPanelMap().clear();
            }
        });
    }

    /*****************************************************
    * Getterリスト
    *****************************************************/
    static Map<String, e_2> getAdmobMap() {
        return mAdmobMap;
    }


    static Map<String, g_2> getPanelMap() {
        return mPanelMap;
    }

    static Cocos2dxActivity getActivity() {
        return mActivity;
    }

    static int getActivityLifecycleState() {
        return mActivityLifecycleState;
    }

    public static void log(String output) {
        Log.d(LOG_TAG, output);
    }

    /*****************************************************
     * Cocos2dxHelper呼び出し関数
     *****************************************************/

    // AdMob初期化処理終了通知
    public static native void callbackConfigure();

    // バナー広告のリンクを開いた
    public static native void adOpened();

    // バナー広告のリンク先からActivityに戻ってきた後に呼ばれる
    public static native void adClosed();

}
