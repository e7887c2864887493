/*
 * Loads and shows an interstitial video through BidLiftVideoInterstitialStarter. load() checks the
 * parsed AdUnitParams, builds targeting, turns the configuration's b() into an Activity and reads
 * the video settings from d(). The starter receives the ids, the bid-lift parameter, this object
 * as listener, the settings, the targeting and two log-event objects, and then loads with the
 * Activity alone. A successful onLoad hands this loader to onSuccess and keeps the returned o_2
 * object for open, click and close events. showAd delegates to the starter.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import C1.e_2;
import C1.n_2;
import C1.o_2;
import C1.p_2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Locale;

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoStarter;
import jp.lorlevik.fluctsdk.BidLiftVideoInterstitialStarter;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder;

public class BidLiftInterstitialStarterLoader implements n_2, BidLiftFullscreenVideoStarter.Listener {

  public AdUnitParams serverParameters;
  public final e_2 listener;
  public final p_2 adConfiguration;
  /**
   * Set only in load() once the parameter check passes, and showAd calls through it.
   */
  public BidLiftVideoInterstitialStarter starter;
  public o_2 mediationAd;

  public BidLiftInterstitialStarterLoader(p_2 adConfiguration, e_2 listener) {
    this.adConfiguration = adConfiguration;
    this.listener = listener;
    this.serverParameters = AdUtils.parseAdParams(adConfiguration.e().getString("parameter"));
  }

  public void load() {
    if (serverParameters == null) {
      listener.a("LorlevikErrorCode: " + LorlevikErrorCode.INVALID_SERVER_PARAMETER);
      return;
    }
    final LorlevikAdRequestTargeting targeting = AdUtils.buildAdRequestTargeting(adConfiguration);
    Activity targetedActivity = AdUtils.toActivity(adConfiguration.b());
    LorlevikVideoInterstitialSettings videoInterstitialSettings = AdUtils.getVideoInterstitialSettings(adConfiguration.d());
    // Unlike the optimizer path, targeting goes into the constructor here. The log-event objects
    // come from getInstance with the Activity's application context, not the Activity itself.
    starter = new BidLiftVideoInterstitialStarter(serverParameters.getGroupId(), serverParameters.getUnitId(),
            serverParameters.getBidLiftParameter(), this, videoInterstitialSettings, targeting,
            LogEventDataProvider.getInstance(targetedActivity.getApplicationContext()),
            LogEventRecorder.getInstance(targetedActivity.getApplicationContext()));
    // The starter already holds the targeting, so only the Activity is passed here.
    starter.load(targetedActivity);
  }

  @Override
  public void showAd(Context context) {
    // Shows with the context given at show time, not the Activity kept from load().
    starter.show(context);
    Log.d("InterstitialLoader", "lorlevik interstitial video is shown by bid lift");
  }


  @Override
  public void onLoad() {
    // This listener names its success callback onLoad. It is the only place mediationAd is
    // assigned, and onOpened, onClicked and onClosed all depend on that assignment.
    mediationAd = (o_2) listener.onSuccess(this);
  }

  @Override
  public void onFailedToLoad(String unitID, LorlevikErrorCode lorlevikErrorCode) {
    // serverParameters is non-null here since load() stops early when parsing fails, and the
    // callback's unitID is not used. Example: "failed to load. groupID: g1, unitID: u1,
    // LorlevikErrorCode: 5".
    String errorMessage = String.format(Locale.ROOT, "failed to load. groupID: %s, unitID: %s, LorlevikErrorCode: %d"
            , serverParameters.getGroupId()
            , serverParameters.getUnitId()
            , lorlevikErrorCode.getCode());
    listener.a(errorMessage);
  }

  @Override
  public void onStarted() {
    // callback not use.<br>
  }

  @Override
  public void onFailedToPlay(String unitID, LorlevikErrorCode lorlevikErrorCode) {
    // Shorter message built from the callback's unitID, e.g. "u1, LorlevikErrorCode: 5".
    String errorMessage = String.format(Locale.ROOT, "%s, LorlevikErrorCode: %d"
            , unitID
            , lorlevikErrorCode.getCode());
    listener.a(errorMessage);
  }

  @Override
  public void onOpened() {
    mediationAd.onAdOpened();
  }

  @Override
  public void onClicked() {
    // Clicks go to a() on the stored object, while open and close use onAdOpened and onAdClosed.
    mediationAd.a();
  }

  @Override
  public void onShouldReward() {
    // 報酬型のcallback not use.<br>
  }

  @Override
  public void onClosed() {
    mediationAd.onAdClosed();
  }
}
