/*
 * Loads and shows an interstitial video through BidLiftVideoInterstitialOptimizer. load() checks
 * the parsed AdUnitParams and builds targeting. It also turns the configuration's b() into an
 * Activity and reads the video settings from d(). Then it creates the optimizer with this object
 * as its listener. When the optimizer reports onLoaded, onSuccess(this) returns the o_2 object
 * that open, click and close events go to. Load and play failures both go to a() as formatted
 * messages.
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

import jp.lorlevik.fluctsdk.BidLiftFullscreenVideoOptimizer;
import jp.lorlevik.fluctsdk.BidLiftVideoInterstitialOptimizer;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;

public class BidLiftInterstitialOptimizerLoader implements n_2, BidLiftFullscreenVideoOptimizer.Listener {

  /**
   * onFailedToLoad reads this field without a null check. That callback comes from the optimizer,
   * and load() creates the optimizer only when this field is non-null.
   */
  public AdUnitParams serverParameters;
  public final e_2 listener;
  public final p_2 adConfiguration;
  public BidLiftVideoInterstitialOptimizer optimizer;
  public o_2 mediationAd;

  public BidLiftInterstitialOptimizerLoader(p_2 adConfiguration, e_2 listener) {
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
    // The same Activity is given both to the optimizer's constructor and to its load() call.
    Activity targetedActivity = AdUtils.toActivity(adConfiguration.b());
    LorlevikVideoInterstitialSettings videoInterstitialSettings = AdUtils.getVideoInterstitialSettings(adConfiguration.d());
    optimizer = new BidLiftVideoInterstitialOptimizer(serverParameters.getGroupId(), serverParameters.getUnitId(), serverParameters.getBidLiftParameter(), this, videoInterstitialSettings, targetedActivity);
    // Targeting is passed to load() here rather than to the constructor.
    optimizer.load(targetedActivity, targeting);
  }

  @Override
  public void showAd(Context context) {
    // Uses the context passed in at show time rather than the Activity captured in load().
    optimizer.show(context);
    Log.d("InterstitialLoader", "lorlevik interstitial video is shown by bid lift");
  }


  @Override
  public void onLoaded() {
    // This is the only place mediationAd is assigned, and onOpened, onClicked and onClosed all
    // call through it.
    mediationAd = (o_2) listener.onSuccess(this);
  }

  @Override
  public void onFailedToLoad(String unitID, LorlevikErrorCode lorlevikErrorCode) {
    // The ids come from the parsed server parameters, not from the callback's unitID. For example,
    // code 5 gives "failed to load. groupID: g1, unitID: u1, LorlevikErrorCode: 5". Locale.ROOT
    // keeps the digits the same whatever the device locale.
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
    // Shorter format built from the callback's unitID, e.g. "u1, LorlevikErrorCode: 5".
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
    // Clicks are reported with a() on the stored object, while open and close use the named
    // callbacks.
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
