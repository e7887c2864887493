/*
 * Connects native Cocos2d-x game code to Mobile Ads interstitial and app-open ads. Load and show
 * requests arrive from the game side and are moved onto the UI thread with runOnUiThread. Ad
 * callbacks report back through the native didClose, didLoadedAppOpen and didCloseAppOpen methods,
 * posted with runOnGLThread. Interstitial state is kept per ad unit id in two static maps, and
 * app-open state in the static appOpenAd, isLoadingAd and isShowingAd fields. An instance must be
 * constructed first, because every static entry point dereferences mActivity or the maps that the
 * constructor sets.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class InterstitialBridge {

	private static Map<String, InterstitialAd> mAdmobMap;
	private static Map<String, Boolean> mIsReadyMap;
	private static final String LOG_TAG = "Test_Interstitial";
	private static final boolean useGLThread = true;

	/**
	 * Constructing again replaces both maps, so any interstitials loaded earlier are dropped along
	 * with their ready flags.
	 */
	public InterstitialBridge(Cocos2dxActivity activity) {
		mActivity = activity;
		mAdmobMap = new HashMap<String,InterstitialAd>();
		// Read by isReady on the game thread while the ad callbacks write it on the UI thread.
		mIsReadyMap = new ConcurrentHashMap<String, Boolean>();
	}
	private static Cocos2dxActivity mActivity;

	
	static Map getAdmobMap() {
		return mAdmobMap;
	}

	static Map getIsReadyMap() {
		return mIsReadyMap;
	}

	/**
	 * Availability depends only on the stored reference. It becomes true when a load succeeds and
	 * goes back to false when the ad is dismissed or fails to show.
	 */
	private static boolean isAdAvailable() {
		return appOpenAd != null;
	}

	private static AppOpenAd appOpenAd = null;
	/** Boolean value indicating if the app open ad is currently loading. */
	private static boolean isLoadingAd = false;

	static AppOpenAd getAppOpenAd() { return appOpenAd;}
	static boolean isLoadingAd() { return isLoadingAd;}
	static Cocos2dxActivity getActivity(){ return mActivity;}
	static void setAppOpenAd(AppOpenAd ad) { appOpenAd = ad;}
	static void setIsLoadingAd(boolean loading) { isLoadingAd = loading;}

	/**
	 * An id that has never been loaded returns false instead of unboxing a missing entry. For
	 * example, a call made before the first onAdLoaded for that id returns false.
	 */
	public static boolean isReady(String adID) {
		log("準備マップ" + mIsReadyMap);
		if(!mIsReadyMap.containsKey(adID)){
			return false;
		}
		return mIsReadyMap.get(adID);
	}

	static void logMessage(final String message) {
		log(message);
	}
	/**
	 * アプリ起動時のインタースティシャル広告の表示可否を表します。
	 * @return true:表示可、false:表示不可
	 */
	static boolean hasAppOpenAd() {
		return isAdAvailable();
	}

	public static void loadAppOpen(String id) {
		log("アドモブのインタースティシャルの読み込みを開始");
		// メインスレッドで実行する
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// This guard stops a second request while one is in flight, or while an unshown ad
				// is already held, so repeated calls result in at most one pending load.
				if (isLoadingAd || isAdAvailable()) {
					return;
				}

				isLoadingAd = true;
				AdRequest request = new AdRequest.Builder().build();
				AppOpenAd.load(
						mActivity,
						id,
						request,
						AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
						new AppOpenAd.AppOpenAdLoadCallback() {
							@Override
							public void onAdLoaded(AppOpenAd ad) {
								log("Ad was loaded.");

								// The ad is stored before didLoadedAppOpen(true) is queued, so
								// hasAppOpenAd already returns true when the native side handles
								// that notification.
								appOpenAd = ad;
								isLoadingAd = false;
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										InterstitialBridge.didLoadedAppOpen(true);
									}
								});
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								log(loadAdError.getMessage());
								isLoadingAd = false;
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										InterstitialBridge.didLoadedAppOpen(false);
									}
								});
							}
						});
			}
		});
	}

	private static void log(String log) {
		Log.d(LOG_TAG, log);
	}

	/**
	 * Each call starts a new load for the id. Dismissal, a failure to show and a failure to load
	 * all call back into this method, so an ad unit keeps reloading after each use or error.
	 */
	public static void loadingInterstitial(String id){
		log("アドモブのインタースティシャルの読み込みを開始");
		// メインスレッドで実行する
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(mActivity, id, adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						logMessage("interstitial is loaded.[" + interstitialAd.getAdUnitId() + "]");

						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								logMessage("広告を閉じました。");
								loadingInterstitial(id);
								mIsReadyMap.put(id, false);
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										InterstitialBridge.didClose(true);
									}
								});
								// Called when fullscreen content is dismissed.
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								logMessage("The ad failed to show.");
								// Called when fullscreen content failed to show. As on dismissal, a
								// fresh ad loads and native code gets didClose, here unfinished.
								loadingInterstitial(id);
								mIsReadyMap.put(id, false);
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										InterstitialBridge.didClose(false);
									}
								});
							}

							@Override
							public void onAdShowedFullScreenContent() {
								logMessage("The ad was shown.");
								// Called when fullscreen content is shown.
							}
						});
						// マップに表示可能であると追加する
						mIsReadyMap.put(interstitialAd.getAdUnitId(), true);
						mAdmobMap.put(id, interstitialAd);
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						// Handle the error
						logMessage("ローディング失敗" + adError);
						// A Handler created without a looper argument binds to the looper of the
						// thread running this callback. The retry fires after 1000 * 30 = 30000
						// ms.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadingInterstitial(id);
								logMessage("30秒後にAdmobインステを再読み込みしまっせ。");
							}
						}, 1000 * 30);
						// Clearing both entries makes isReady and showIS treat this id as
						// unavailable until a retry succeeds.
						mIsReadyMap.put(id, false);
						mAdmobMap.put(id, null);
					}
				});

				logMessage("準備完了マップに追加する" + mIsReadyMap + "IDは" + id);
			}
		});
	}

	public static native void didClose(boolean success);

	public static native void didLoadedAppOpen(boolean success);
	public static native void didCloseAppOpen(boolean success);

	/**
	 * Readiness is checked twice, once on the calling thread and again on the UI thread, because
	 * the callbacks can change the maps in between. Only the first check reports didClose(false);
	 * the second check only logs.
	 */
	public static void showIS(String id){
		if(!isReady(id)){
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					InterstitialBridge.didClose(false);
				}
			});
		} else {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					InterstitialAd ad = mAdmobMap.get(id);
					// The unboxing of get(id) relies on the entry existing, which the earlier
					// isReady check observed.
					if(ad == null || !mIsReadyMap.get(id)) {
						Log.d(LOG_TAG, "ISの読み込みが完了していない。");
						return;
					}
					Log.d(LOG_TAG, "ISの読み込みが完了しているので、表示します。");
					ad.show(mActivity);
				}
			});
		}
	}

	public static void showAppOpen(){
		// isShowingAd is set only on the UI thread, just before show, and is cleared by both
		// full-screen callbacks.
		if (isShowingAd) {
			Log.d(LOG_TAG, "The app open ad is already showing.");
			return;
		}

		// If the app open ad is not available yet, invoke the callback.
		if (!isAdAvailable()) {
			Log.d(LOG_TAG, "The app open ad is not ready yet.");
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					InterstitialBridge.didCloseAppOpen(false);
				}
			});
			return;
		}

		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// The callback is attached before show so that dismissal or failure clears the
				// stored ad. After that, the next showAppOpen call needs a fresh loadAppOpen.
				getAppOpenAd().setFullScreenContentCallback(
						new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Set the reference to null so isAdAvailable() returns false.
								setAppOpenAd(null);
								setIsShowingAd(false);

								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										InterstitialBridge.didCloseAppOpen(true);
									}
								});
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Set the reference to null so isAdAvailable() returns false.
								setAppOpenAd(null);
								setIsShowingAd(false);
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										InterstitialBridge.didCloseAppOpen(false);
									}
								});
							}
						});
				// The flag is raised before show so that a second showAppOpen call during display
				// returns early.
				setIsShowingAd(true);
				getAppOpenAd().show(getActivity());
			}
		});	}
	/** Boolean value indicating if an app open ad is currently displayed. */
	private static boolean isShowingAd = false;

	static void setIsShowingAd(boolean showing) { isShowingAd = showing;}
}
