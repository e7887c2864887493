/*
 * Forwards rewarded-ad events from the ad network's listener to the mediation callbacks. A load
 * success hands the owning ad to the load callback and returns the per-ad callback. Every other
 * method receives that callback and drops the event when it is null, so events that arrive before
 * a successful load reach no one.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import mediation.AdLoadCallback;
import mediation.MediationRewardedAd;
import mediation.RewardedAdCallback;

import reward.RewardItem;

import androidx.annotation.Nullable;

public class AdEventDispatcher {

    public final MediationRewardedAd parent;

    public AdEventDispatcher(MediationRewardedAd parent) {
        this.parent = parent;
    }

    /**
     * The result of onSuccess is cast, so a result that is not a RewardedAdCallback throws
     * ClassCastException; callers keep this result for all later notify calls.
     */
    public RewardedAdCallback createAdListener(AdLoadCallback loadCallback) {
        return (RewardedAdCallback) loadCallback.onSuccess(parent);
    }

    public void notifyLoadFailed(AdLoadCallback loadCallback, String error) {
        loadCallback.onFailure(error);
    }

    public void notifyPlayFailed(@Nullable RewardedAdCallback adListener, String error) {
        if (adListener != null) {
            adListener.onAdFailedToShow(error);
        }
    }

    /**
     * Completion is reported before the reward, and the reward is always the fixed default item.
     */
    public void notifyReward(@Nullable RewardedAdCallback adListener) {
        if (adListener != null) {
            adListener.onVideoCompleted();
            adListener.onUserEarnedReward(RewardItem.DEFAULT);
        }
    }

    public void notifyClosed(@Nullable RewardedAdCallback adListener) {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    public void notifyStarted(@Nullable RewardedAdCallback adListener) {
        if (adListener != null) {
            adListener.onVideoStarted();
            adListener.onAdStarted();
        }
    }

    public void notifyOpened(@Nullable RewardedAdCallback adListener) {
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    public void notifyClicked(@Nullable RewardedAdCallback adListener) {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }
}
