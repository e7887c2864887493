/*
 * Adapts a bid-lift rewarded video optimizer to the mediation rewarded-ad interface. The
 * constructor parses three ids from the "parameter" server value. loadAd must run next: it builds
 * the targeting, the settings and an event listener, then creates the optimizer and starts its
 * load. The listener sends every network event through the shared dispatcher, and the load success
 * stores the callback that later open, start, reward, click, close and play-failure events go to.
 * showAd plays the ad only once the optimizer reports it loaded.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import mediation.AdLoadCallback;
import mediation.MediationRewardedAd;
import mediation.RewardedAdCallback;
import mediation.RewardedAdConfiguration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Locale;

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoOptimizer;
import jp.lorlevik.fluctsdk.BidLiftRewardedVideoOptimizer;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

public class BidLiftOptimizerRewardAd implements MediationRewardedAd {

    public final RewardedAdConfiguration adRequest;
    public final AdLoadCallback loadCallback;
    public final AdEventDispatcher eventDispatcher;

    /**
     * This is null when the server parameter does not split into exactly three ids, and loadAd
     * then fails at once.
     */
    @Nullable
    public AdUnitParams adParams;
    /**
     * The load-success event sets this; until then the dispatcher drops every event notification.
     */
    @Nullable
    public RewardedAdCallback adListener;

    /**
     * This is created only in loadAd, so it stays null if loadAd was never called or returned
     * early.
     */
    public BidLiftRewardedVideoOptimizer bidLiftOptimizer;

    public BidLiftOptimizerRewardAd(RewardedAdConfiguration adRequest, AdLoadCallback loadCallback) {
        this.adRequest = adRequest;
        this.loadCallback = loadCallback;

        Bundle adServerParameter = adRequest.getServerParameters();
        adParams = AdUtils.parseAdParams(adServerParameter.getString("parameter"));

        eventDispatcher = new AdEventDispatcher(this);
    }

    public void loadAd() {
        if (adParams == null) {
            // The failure goes straight to the load callback, before any optimizer or listener
            // exists.
            loadCallback.onFailure("LorlevikErrorCode: " + String.valueOf(LorlevikErrorCode.INVALID_SERVER_PARAMETER));
            return;
        }

        LorlevikAdRequestTargeting adReqTargeting = AdUtils.buildAdRequestTargeting(adRequest);
        // This throws IllegalArgumentException if the request context is not an Activity; the
        // activity is passed to the optimizer and also used for the load.
        Activity activity = AdUtils.toActivity(adRequest.getContext());
        Bundle networkExtras = adRequest.getExtras();
        networkExtras.setClassLoader(LorlevikAdRequestTargeting.class.getClassLoader());

        LorlevikRewardedVideoSettings settings = AdUtils.getRewardedVideoSettings(adRequest);

        BidLiftFullscreenVideoOptimizer.Listener lorlevikListener = new BidLiftFullscreenVideoOptimizer.Listener() {
            @Override
            public void onLoaded() {
                // The callback returned for this ad is kept so the events below have somewhere to
                // go.
                adListener = eventDispatcher.createAdListener(loadCallback);
            }

            @Override
            public void onFailedToLoad(String groupId, LorlevikErrorCode lorlevikErrorCode) {
                // Gives e.g. "failed to load. groupID: g, unitID: u, LorlevikErrorCode: " followed by
                // the numeric code.
                String error = String.format(
                    Locale.ROOT,
                    "failed to load. groupID: %s, unitID: %s, LorlevikErrorCode: %d",
                    adParams.getGroupId(),
                    adParams.getUnitId(),
                    lorlevikErrorCode.getCode());
                eventDispatcher.notifyLoadFailed(loadCallback, error);
            }

            @Override
            public void onOpened() {
                eventDispatcher.notifyOpened(adListener);
            }

            @Override
            public void onClosed() {
                eventDispatcher.notifyClosed(adListener);
            }

            @Override
            public void onStarted() {
                eventDispatcher.notifyStarted(adListener);
            }

            @Override
            public void onShouldReward() {
                eventDispatcher.notifyReward(adListener);
            }

            @Override
            public void onClicked() {
                eventDispatcher.notifyClicked(adListener);
            }

            @Override
            public void onFailedToPlay(String groupId, LorlevikErrorCode lorlevikErrorCode) {
                // adParams cannot be null inside this listener, because loadAd creates the
                // listener only after its null check.
                String error = String.format(
                    Locale.ROOT,
                    "failed to play. groupID: %s, unitID: %s, LorlevikErrorCode: %d",
                    adParams.getGroupId(),
                    adParams.getUnitId(),
                    lorlevikErrorCode.getCode());
                // Play failures go to the ad callback, not the load callback, and are dropped if
                // no load has succeeded.
                eventDispatcher.notifyPlayFailed(adListener, error);
            }
        };

        bidLiftOptimizer = new BidLiftRewardedVideoOptimizer(
            adParams.getGroupId(),
            adParams.getUnitId(),
            adParams.getSecondaryId(),
            lorlevikListener,
            settings,
            activity);

        // The targeting is passed here at load time, not to the constructor.
        bidLiftOptimizer.load(activity, adReqTargeting);
    }

    @Override
    public void showAd(Context context) {
        // Showing proceeds only when the optimizer exists and reports a loaded ad; otherwise the
        // failure goes to the ad callback, which exists only after a successful load (and
        // adParams only for valid server parameters).
        if (bidLiftOptimizer == null || !bidLiftOptimizer.isAdLoaded()) {
            String error = String.format(
                Locale.ROOT,
                "failed to show. reward video not ready yet. groupID: %s, unitID: %s",
                adParams == null ? null : adParams.getGroupId(),
                adParams == null ? null : adParams.getUnitId());
            eventDispatcher.notifyPlayFailed(adListener, error);
            return;
        }

        bidLiftOptimizer.show(context);
        // This log line follows the show call and records only that the call was made.
        Log.d("RewardedOptimizer", "lorlevik rewarded video is shown by bid lift");
    }
}
