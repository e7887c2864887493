/*
 * Loads and shows a rewarded video through a LorlevikRewardedVideo obtained by getInstance.
 * getInstance receives the parsed ids, the Activity from the configuration's b() and the settings
 * from getRewardedVideoSettings. The video's listener callbacks do not call the mediation objects
 * themselves; each one hands its event to the AdEventDispatcher created in the constructor. On
 * load success, relayLoaded returns the t_2 object that later events and show failures are sent
 * to. Before showing, showAd checks that a video exists and reports isAdLoaded.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import C1.e_2;
import C1.s_2;
import C1.t_2;
import C1.u_2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Locale;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

/**
 * Rewarded loader backed by LorlevikRewardedVideo. Every callback after load is forwarded through
 * AdEventDispatcher.
 */
public class RewardedVideoLoader implements s_2, LorlevikRewardedVideo.Listener {

  public IdPair serverParameters;
  public final u_2 adConfiguration;
  public LorlevikRewardedVideo rewardedVideo;
  /**
   * Built once per loader with this loader as its argument. Each relay call after onLoaded
   * receives the mediationAd that relayLoaded returned, which is still null if no load succeeded.
   */
  public final AdEventDispatcher eventRelay;
  public final e_2 listener;
  public t_2 mediationAd;

  public RewardedVideoLoader(u_2 adConfiguration, e_2 listener) {
    this.adConfiguration = adConfiguration;
    this.listener = listener;
    this.serverParameters = AdUtils.parsePair(adConfiguration.e().getString("parameter"));
    // The dispatcher is created in the constructor, so it exists even when load() stops early.
    this.eventRelay = new AdEventDispatcher(this);
  }

  public void load() {
    if (serverParameters == null) {
      listener.a("LorlevikErrorCode: " + LorlevikErrorCode.INVALID_SERVER_PARAMETER);
      return;
    }

    final LorlevikAdRequestTargeting targeting = AdUtils.buildAdRequestTargeting(adConfiguration);
    Activity targetedActivity = AdUtils.toActivity(adConfiguration.b());
    // The class loader of the object from d() is set to the one that loaded
    // LorlevikAdRequestTargeting, and this happens before the rewarded settings are read.
    adConfiguration.d().setClassLoader(LorlevikAdRequestTargeting.class.getClassLoader());
    LorlevikRewardedVideoSettings videoSettings = AdUtils.getRewardedVideoSettings(adConfiguration);
    rewardedVideo = LorlevikRewardedVideo.getInstance(serverParameters.getGroupId(), serverParameters.getUnitId(), targetedActivity, videoSettings);
    // The listener is attached before loadAd, so the request's results reach this loader.
    rewardedVideo.setListener(this);
    rewardedVideo.loadAd(targeting);
  }

  @Override
  public void showAd(Context context) {
    // Covers a show before any load completes, or after load() stopped early. In those cases the
    // failure goes to mediationAd instead, once a load has set it.
    if (rewardedVideo != null && rewardedVideo.isAdLoaded()) {
      rewardedVideo.show();
      Log.d("RewardedLoader", "lorlevik rewarded video is shown by custom event");
    } else {
      // When no parameters were parsed, both ids print as "null". Otherwise the message reads, for
      // example, "failed to show. reward video not ready yet. groupID: g1, unitID: u1".
      String errorMessage = String.format(Locale.ROOT, "failed to show. reward video not ready yet. groupID: %s, unitID: %s",
              serverParameters == null ? null : serverParameters.getGroupId(),
              serverParameters == null ? null : serverParameters.getUnitId());
      // When mediationAd is null, the message goes nowhere and showAd returns without any report.
      if (mediationAd != null) {
        mediationAd.d(errorMessage);
      }
    }
  }

  @Override
  public void onLoaded(String groupId, String unitId) {
    // mediationAd comes from relayLoaded rather than straight from onSuccess.
    mediationAd = eventRelay.relayLoaded(listener);
  }

  @Override
  public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode lorlevikErrorCode) {
    // For example, g1, u1 and code 3 give "failed to load. groupID: g1, unitID: u1,
    // LorlevikErrorCode: 3", which is passed with the callback to relayLoadFailure.
    String errorMessage = String.format(Locale.ROOT, "failed to load. groupID: %s, unitID: %s, LorlevikErrorCode: %d", groupId, unitId, lorlevikErrorCode.getCode());
    eventRelay.relayLoadFailure(listener, errorMessage);
  }

  @Override
  public void onStarted(String groupId, String unitId) {
    eventRelay.relayStarted(mediationAd);
  }

  @Override
  public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode lorlevikErrorCode) {
    // Uses "failed to play" wording, so play and load failures can be told apart in this loader.
    String errorMessage = String.format(Locale.ROOT, "failed to play. groupID: %s, unitID: %s, LorlevikErrorCode: %d", groupId, unitId, lorlevikErrorCode.getCode());
    eventRelay.relayPlayFailure(mediationAd, errorMessage);
  }

  @Override
  public void onOpened(String groupId, String unitId) {
    eventRelay.relayOpened(mediationAd);
  }

  @Override
  public void onShouldReward(String groupId, String unitId) {
    // The reward event is relayed with the stored mediationAd, in the same way as open, start and
    // close.
    eventRelay.relayReward(mediationAd);
  }

  @Override
  public void onClosed(String groupId, String unitId) {
    eventRelay.relayClosed(mediationAd);
  }
}
