package net.zaldatra.android.vungle;

import android.app.Activity;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.zaldatra.android.MediationAdapterBase;
import net.zaldatra.android.ZaldatraNetworkReceiver;
import net.zaldatra.android.Vlog;

import org.json.JSONException;

/**
 * Adapter for Vungle. All instances share the one VunglePub instance, so each SDK event goes to
 * the first adapter in sAdapterList that is in the matching state.
 */
public final class VungleAdapter extends MediationAdapterBase {

    /**
     * Set when the first playable event is routed, and this class only ever sets it to true. After
     * that, onAdPlayableChanged no longer fails a load: an unplayable event then means a shown ad
     * was spent, and the load waits for the next playable one.
     */
    static boolean VUNGLE_IS_CONNECT = false;

    private static final String VUNGLE_APP_ID = "applicationId";
    private static List<VungleAdapter> sAdapterList = new ArrayList<>();

    VunglePub vunglePub = VunglePub.getInstance();
    private boolean mIsShowing = false;
    private boolean mIsLoading = false;

    public VungleAdapter() {
        sAdapterList.add(this);
    }

    @Override
    protected final void init() {
        // When offline, an ad already cached counts as a successful load.
        if (!ZaldatraNetworkReceiver.isConnect()) {
            if (vunglePub.isAdPlayable()) {
                onLoadSuccess();
                return;
            }
            Vlog.w("Network unconnected.");
            onLoadFailed();
            return;
        }

        final Activity activity = mActivityReference.get();
        if (activity == null) {
            Vlog.w("Activity is null.");
            onLoadFailed();
            return;
        }

        final String appId;
        try {
            appId = mCredentials.getString(VUNGLE_APP_ID);
        } catch (JSONException e) {
            Vlog.w("Json parse exception.");
            onLoadFailed();
            return;
        }

        // Set before posting so that a listener event fired after init can find this adapter.
        mIsLoading = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If an ad is already playable, the load succeeds at once and no SDK init or
                // listener setup happens.
                if (vunglePub.isAdPlayable()) {
                    // Resolved here, so the next playable event goes to another loading adapter.
                    mIsLoading = false;
                    onLoadSuccess();
                } else if (!vunglePub.isAdPlayable()) {
                    // SDK init and listener registration run on the UI thread, using the
                    // application context.
                    vunglePub.init(activity.getApplicationContext(), appId);
                    vunglePub.setEventListeners(mEventListener);
                }
            }
        });
    }

    @Override
    protected final void showAd() {
        mIsShowing = true;
        // Reward videos play with an incentivized config. Other units use the default playAd.
        if (isRewardVideo()) {
            AdConfig adConfig = new AdConfig();
            adConfig.setIncentivized(true);
            vunglePub.playAd(adConfig);
        } else {
            vunglePub.playAd();
        }
    }

    @Override
    protected final boolean canShow() {
        return vunglePub.isAdPlayable();
    }

    @Override
    protected final void start(Activity activity) {
    }

    @Override
    protected final void stop(Activity activity) {
    }

    @Override
    protected final void pause(Activity activity) {
        // Forwards activity lifecycle to the SDK.
        vunglePub.onPause();
    }

    @Override
    protected final void resume(Activity activity) {
        mActivityReference = new WeakReference<>(activity);
        vunglePub.onResume();
    }

    @Override
    protected final void destroy(Activity activity) {

    }

    @Override
    protected final void deleteAdapter() {
        vunglePub = null;
        sAdapterList.remove(this);
    }

    private void onViewCompleted() {
        setViewCompleted();
        if (isRewardVideo()) {
            onRewardVerify();
        }
    }

    /**
     * The Interface Listener for the EventListeners. These are callbacks for
     * when things happen with the SDK.
     */
    EventListener mEventListener = new EventListener() {

        /**
         * Event listener should be fired when the cached ads changes.
         */
        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            Vlog.d("On ad playable changed : IsAdPlayable? : " + isAdPlayable);
            if (isAdPlayable) {
                VUNGLE_IS_CONNECT = true;
                loadCompleted();
            } else if (!isAdPlayable && !VUNGLE_IS_CONNECT) {
                loadFailed();
            }
        }

        /**
         * Event listener that fires when the ad is about to start.
         */
        @Override
        public void onAdStart() {
            Vlog.d("On ad start." + mUnitId);
            videoDisplayed();
        }

        /**
         * Event listener notifies app when the advertisement is no longer
         * playing and control has been returned to the host application.
         * Provides useful metrics regarding user actions taken during the
         * advertisement.
         */
        @Override
        public void onAdEnd(boolean wasSuccessfulView,
                            boolean wasCallToActionClicked) {
            Vlog.d("On ad end. : WasCallToActionClicked? :" + wasCallToActionClicked);
            Vlog.d("wasSuccessfulView? : " + wasSuccessfulView);

            // A call-to-action click also counts as a completed view, even if the view itself was
            // not successful.
            if (wasSuccessfulView || wasCallToActionClicked) {
                viewCompleted();
            }
            videoCompleted();
        }

        /**
         * Event listener that fires when the advertisement is unavailable for
         * playback
         *
         * @param reason
         *            Description as to why the ad is unavailable
         */
        @Override
        public void onAdUnavailable(String reason) {
            Vlog.d("On ad unavailable. : Reason : " + reason);
            showFailed();
        }
    };

    /**
     * Only the first loading adapter in list order is resolved, then the loop stops. With several
     * adapters loading, each needs its own event.
     */
    final void loadCompleted() {
        for (VungleAdapter adapter : sAdapterList) {
            if (adapter.mIsLoading) {
                adapter.mIsLoading = false;
                adapter.onLoadSuccess();
                return;
            }
        }
    }

    final void loadFailed() {
        for (VungleAdapter adapter : sAdapterList) {
            if (adapter.mIsLoading) {
                adapter.mIsLoading = false;
                adapter.onLoadFailed();
                return;
            }
        }
    }

    /**
     * As with loading, only the first showing adapter receives each show event.
     */
    final void videoDisplayed() {
        for (VungleAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing) {
                adapter.onAdStart();
                return;
            }
        }
    }

    final void videoCompleted() {
        for (VungleAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing) {
                adapter.mIsShowing = false;
                adapter.onAdFinish();
                return;
            }
        }
    }

    final void showFailed() {
        for (VungleAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing) {
                adapter.mIsShowing = false;
                adapter.onShowFailed();
                return;
            }
        }
    }

    final void viewCompleted() {
        for (VungleAdapter adapter : sAdapterList) {
            if (adapter.mIsShowing) {
                adapter.onViewCompleted();
                return;
            }
        }
    }
}
