/*
 * Connects the Unity Ads SDK to the mediation base class. init reads the game and placement ids
 * from the credentials. It then either starts SDK initialization or polls the placement state once
 * a second until it settles. Each constructed adapter joins a static list, and every SDK callback
 * is passed on to the adapters whose loading or showing flag is set and whose placement id equals
 * the callback's zone id. showAd sets the showing flag, and finish or error callbacks clear it;
 * deleteAdapter stops polling and removes the adapter from the list.
 */
package net.zaldatra.android.unityads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.ads.UnityAds.PlacementState;
import com.unity3d.ads.UnityAds.UnityAdsError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.zaldatra.android.MediationAdapterBase;
import net.zaldatra.android.ZaldatraNetworkReceiver;
import net.zaldatra.android.Vlog;

import org.json.JSONException;

public final class UnityAdsAdapter extends MediationAdapterBase {

    private static final String UNITY_ADS_GAME_ID = "gameId";
    private static final String UNITY_ADS_ZONE_ID = "sourceZoneId";

    /**
     * The constructor adds to this list and deleteAdapter removes from it, so an adapter that is
     * never deleted keeps receiving callbacks.
     */
    private static List<UnityAdsAdapter> sAdapterList = new ArrayList<>();

    String mPlacementId;
    Handler mHandler;
    /**
     * Set only when this adapter starts SDK initialization, and cleared by the first ready or
     * error callback that reaches it.
     */
    private boolean mIsLoading = false;
    private boolean mIsShowing = false;
    private Activity mActivity;
    private Runnable mRunnable;

    public UnityAdsAdapter() {
        sAdapterList.add(this);
    }

    @Override
    protected final void init() {
        String gameId;

        try {
            // Both keys are required; a missing one fails the load before the network is checked.
            gameId = mCredentials.getString(UNITY_ADS_GAME_ID);
            mPlacementId = mCredentials.getString(UNITY_ADS_ZONE_ID);
        } catch (JSONException e) {
            Vlog.w("Json parse exception.");
            onLoadFailed();
            return;
        }

        if (!ZaldatraNetworkReceiver.isConnect()) {
            // When offline, an ad already cached for this placement still counts as loaded.
            if (canShow()) {
                // showAd() shows in this activity.
                mActivity = mActivityReference.get();
                onLoadSuccess();
                return;
            }

            Vlog.w("Network unconnected.");
            onLoadFailed();
            return;
        }

        mActivity = mActivityReference.get();
        if (mActivity == null) {
            Vlog.w("Activity is null.");
            onLoadFailed();
            return;
        }

        if (!UnityAds.isInitialized()) {
            // Only the adapter that initializes registers its listener. Every helper it calls
            // loops over all adapters, so later adapters still get callbacks.
            UnityAds.initialize(mActivity, gameId, mUnityAdsListener);
            mIsLoading = true;
            return;
        }

        // Already initialized: poll the placement state until it is no longer waiting
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                PlacementState placementState = UnityAds.getPlacementState(mPlacementId);
                Vlog.d("zaldatra-UnityAds placement state: " + placementState.name());

                switch (placementState) {
                    case READY:
                        onLoadSuccess();
                        break;
                    case WAITING:
                        // Re-posts itself after 1000 ms with no retry limit; only READY, another
                        // state, or deleteAdapter ends the loop.
                        mHandler.postDelayed(this, 1000);
                        break;
                    default:
                        onLoadFailed();
                        break;
                }
            }
        };
        mHandler.post(mRunnable);
    }

    @Override
    protected final void showAd() {
        mIsShowing = true;
        UnityAds.show(mActivity, mPlacementId);
    }

    @Override
    protected final boolean canShow() {
        return UnityAds.isReady(mPlacementId);
    }

    @Override
    protected final void start(Activity activity) {
    }

    @Override
    protected final void stop(Activity activity) {
    }

    @Override
    protected final void pause(Activity activity) {
    }

    @Override
    protected final void resume(Activity activity) {
        // Only the reference is refreshed; the activity used by showAd is still the one captured
        // in init.
        mActivityReference = new WeakReference<>(activity);
    }

    @Override
    protected final void destroy(Activity activity) {
    }

    @Override
    protected final void deleteAdapter() {
        // The handler is null unless init reached the polling branch.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        sAdapterList.remove(this);
    }

    /**
     * Every completed view is recorded, but the reward is only verified for reward videos.
     */
    private void onViewCompleted() {
        setViewCompleted();
        if (isRewardVideo()) {
            onRewardVerify();
        }
    }

    private IUnityAdsListener mUnityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String zoneId) {
            Vlog.d("onUnityAdsReady:" + zoneId);
            loadCompleted(zoneId);
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            Vlog.d("onUnityAdsStart:" + zoneId + " / unitid:" + mUnitId);
            videoDisplayed(zoneId);
        }

        @Override
        public void onUnityAdsFinish(String zoneId, FinishState finishState) {
            Vlog.d("onUnityAdsFinish:" + zoneId + " / unitid:" + mUnitId);

            // On ERROR the show ends through showFailed alone. On COMPLETED the view is credited
            // and then finished, and other states such as a skip only finish.
            if (finishState == FinishState.ERROR) {
                showFailed(zoneId);
                return;
            }

            if (finishState == FinishState.COMPLETED) {
                viewCompleted(zoneId);
            }
            videoCompleted(zoneId);
        }

        @Override
        public void onUnityAdsError(UnityAdsError unityAdsError, String zoneId) {
            Vlog.d("onUnityAdsError:" + unityAdsError + "/" + zoneId + " / unitid:" + mUnitId);
            // The error carries no matching placement here, so every loading adapter fails,
            // whatever its zone.
            loadFailed();
        }
    };

    final void loadCompleted(String zoneId) {
        for (UnityAdsAdapter adapter : sAdapterList) {
            if (adapter.mIsLoading && adapter.mPlacementId.equals(zoneId)) {
                adapter.mIsLoading = false;

                // Readiness is re-checked with isReady for this adapter's own placement before the
                // load succeeds.
                if (adapter.canShow()) {
                    adapter.onLoadSuccess();
                } else {
                    adapter.onLoadFailed();
                }
            }
        }
    }

    final void loadFailed() {
        for (UnityAdsAdapter adapter : sAdapterList) {
            if (adapter.mIsLoading) {
                adapter.mIsLoading = false;
                adapter.onLoadFailed();
            }
        }
    }

    final void videoDisplayed(String zoneId) {
        for (UnityAdsAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing && adapter.mPlacementId.equals(zoneId)) {
                // The showing flag stays set so that the later finish callback can still match
                // this adapter.
                adapter.onAdStart();
            }
        }
    }

    final void videoCompleted(String zoneId) {
        for (UnityAdsAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing && adapter.mPlacementId.equals(zoneId)) {
                adapter.mIsShowing = false;
                adapter.onAdFinish();
            }
        }
    }

    final void showFailed(String zoneId) {
        for (UnityAdsAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing && adapter.mPlacementId.equals(zoneId)) {
                adapter.mIsShowing = false;
                adapter.onShowFailed();
            }
        }
    }

    /**
     * Called before videoCompleted in the finish callback, because videoCompleted clears the
     * showing flag that this match needs.
     */
    final void viewCompleted(String zoneId) {
        for (UnityAdsAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing && adapter.mPlacementId.equals(zoneId)) {
                adapter.onViewCompleted();
            }
        }
    }
}
