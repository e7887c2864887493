/*
 * Connects the Tapjoy SDK to the mediation adapter base. init checks the stored connectivity
 * state, the activity and the sdkKey and placementName credentials. Then, on the UI thread, it
 * either requests placement content directly or connects Tapjoy first and requests content from
 * the connect-success callback. Placement and video callbacks become the base class's load, show,
 * start, finish and reward events. showAd and canShow depend on the placement created by
 * requestContent, and deleteAdapter drops that placement along with the listeners.
 */
package net.zaldatra.android.tapjoy;

import android.app.Activity;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import net.zaldatra.android.MediationAdapterBase;
import net.zaldatra.android.ZaldatraNetworkReceiver;
import net.zaldatra.android.Vlog;

import org.json.JSONException;

public final class TapjoyAdapter extends MediationAdapterBase {

	private static final String TAPJOY_SDK_KEY = "sdkKey";
	private static final String TAPJOY_PLACEMENT_NAME = "placementName";
	String mSdkKey;
	private String mPlacementName;
	private TJPlacement mTJPlacement;
	Activity mActivity;
	private static final String MEDIATION_NAME = "zaldatra";

	/**
	 * Passed to Tapjoy.connect as its connect flags; this class puts no entries in it.
	 */
	Hashtable<String, Object> mTJConnectFlag = new Hashtable<String, Object>();

	private TJPlacementListener mTJPlacementListener = new TJPlacementListener() {

		@Override
		public void onRequestSuccess(TJPlacement placement) {
			Vlog.d("TJPlacementListener : On request success.");
			// A successful request with no available content counts as a load failure; otherwise
			// load success waits for onContentReady.
			if(!placement.isContentAvailable()) {
				onLoadFailed();
			}
		}

		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			Vlog.d("TJPlacementListener : On request failure. \n TJError : " + error);
			onLoadFailed();
		}

		@Override
		public void onContentReady(TJPlacement placement) {
			Vlog.d("TJPlacementListener : On content ready.");
			// Readiness is re-checked through canShow, so the load still fails if the placement is
			// not ready or has already been cleared.
			if(canShow()) {
				onLoadSuccess();
			}
			else {
				onLoadFailed();
			}
		}

		@Override
		public void onContentShow(TJPlacement placement) {
			Vlog.d("TJPlacementListener : On content show.");
			onAdStart();
		}

		@Override
		public void onContentDismiss(TJPlacement placement) {
			Vlog.d("TJPlacementListener : On content dismiss.");
			onAdFinish();
		}

		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
			Vlog.d("TJPlacementListener : On purchase request.");
		}

		// Purchase and reward requests are only logged; rewards are raised from onVideoComplete
		// instead.
		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
			Vlog.d("TJPlacementListener : On reward request.");
		}
	};

	private TJPlacementVideoListener mTJPlacementVideoListener = new TJPlacementVideoListener() {

		@Override
		public void onVideoStart(TJPlacement placement) {
			Vlog.d("TJPlacementVideoListener : On video start.");
		}

		@Override
		public void onVideoError(TJPlacement placement, String errorMessage) {
			Vlog.d("TJPlacementVideoListener : On video error. \n Error Message : " + errorMessage);
			// A playback error is reported as a show failure, not a load failure.
			onShowFailed();
		}

		@Override
		public void onVideoComplete(TJPlacement placement) {
			Vlog.d("TJPlacementVideoListener : On video complete.");
			// The reward is verified only when the base class reports a rewarded-video placement.
			if(isRewardVideo()) {
				onRewardVerify();
			}
		}
	};

	TJConnectListener mTJConnectListener = new TJConnectListener() {

		@Override
		public void onConnectSuccess() {
			Vlog.d("TJConnectListener : On connect success.");
			// After a fresh connect, content is requested the same way as when Tapjoy was already
			// connected.
			requestContent();
		}

		@Override
		public void onConnectFailure() {
			Vlog.d("TJConnectListener : On connect failure.");
			onLoadFailed();
		}
	};

	@Override
	protected final void init() {
		// Reads the last stored connectivity state without refreshing it.
		if(ZaldatraNetworkReceiver.isConnect() == false) {
			Vlog.w("Network unconnected.");
			onLoadFailed();
			return;
		}

		// start stores the activity only weakly, so it may already be gone here.
		mActivity = mActivityReference.get();
		if (mActivity == null) {
			Vlog.w("Activity is null.");
			onLoadFailed();
			return;
		}

		// Both credentials are cleared first so that a failed parse keeps no value from an earlier
		// init.
		mSdkKey = null;
		mPlacementName = null;
		try {
			mSdkKey = mCredentials.getString(TAPJOY_SDK_KEY);
			mPlacementName = mCredentials.getString(TAPJOY_PLACEMENT_NAME);
		}
		catch (JSONException e) {
			Vlog.w("Json parse exception.");
			onLoadFailed();
			return;
		}

		// Connecting and requesting content both run on the stored activity's UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (Tapjoy.isConnected()) {
					requestContent();
				}
				else {
					Tapjoy.connect(mActivity.getApplicationContext(), mSdkKey, mTJConnectFlag , mTJConnectListener);
				}
				Tapjoy.setDebugEnabled(false);
			}
		});
	}

	final void requestContent() {
		// The activity is handed to Tapjoy before each placement request.
		Tapjoy.setActivity(mActivity);
		// The returned placement replaces whatever mTJPlacement held from an earlier request.
		mTJPlacement = Tapjoy.getPlacement(mPlacementName, mTJPlacementListener);
		mTJPlacement.setMediationName(MEDIATION_NAME);
		mTJPlacement.setAdapterVersion("1.1.1");
		mTJPlacement.setVideoListener(mTJPlacementVideoListener);
		mTJPlacement.requestContent();
	}

	@Override
	protected final void showAd() {
		// Only checks that a placement exists, not that it is ready as canShow does.
		if(mTJPlacement != null) {
			mTJPlacement.showContent();
		}
		else {
			Vlog.w("Content is not ready.");
		}
	}

	@Override
	protected final boolean canShow() {
		return mTJPlacement != null && mTJPlacement.isContentReady() ;
	}

	@Override
	protected final void stop(Activity activity){
		Tapjoy.onActivityStop(activity);
	}

	@Override
	protected final void start(Activity activity) {
		// Replaces the activity reference that init reads, then forwards the start to Tapjoy.
		mActivityReference = new WeakReference<Activity>(activity);
		Tapjoy.onActivityStart(activity);
	}

	@Override
	protected final void deleteAdapter() {
		if(mTJPlacement != null) {
			// The video listener is detached from the placement itself, while the other listeners
			// are only nulled on this adapter.
			mTJPlacement.setVideoListener(null);
		}
		mTJPlacement = null;
		mTJPlacementListener = null;
		mTJConnectListener = null;
	}

	@Override
	protected final void onAdFinish() {
		// Marks the view completed before the base class handles the finish.
		setViewCompleted();
		super.onAdFinish();
	}

	@Override
	protected final void destroy(Activity activity) {}

	@Override
	protected final void pause(Activity activity) {}

	@Override
	protected final void resume(Activity activity) {}

}
