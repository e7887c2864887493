/*
 * Loads an interstitial video through a LorlevikVideoInterstitial obtained by getInstance.
 * getInstance receives the parsed group and unit ids, the Activity from the configuration's b()
 * and the settings read from d(). The listener is set before loadAd(targeting), so results reach
 * this object. On success, onSuccess(this) returns the o_2 object used for open and close events,
 * and showAd later calls show() on the same instance. Load and play failures are both reported
 * through a() with the ids the callback supplies.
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

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitial;
import jp.lorlevik.fluctsdk.LorlevikVideoInterstitialSettings;

/**
 * Interstitial loader backed by LorlevikVideoInterstitial. mediationAd is set only after a successful
 * load.
 */
public class InterstitialVideoLoader implements n_2, LorlevikVideoInterstitial.Listener {

  /**
   * When this is null, load() reports a bad server parameter and creates no interstitial.
   */
  public IdPair serverParameters;
  public final e_2 listener;
  public final p_2 adConfiguration;
  public LorlevikVideoInterstitial interstitial;
  public o_2 mediationAd;

  public InterstitialVideoLoader(p_2 adConfiguration, e_2 listener) {
    this.adConfiguration = adConfiguration;
    this.listener = listener;
    this.serverParameters = AdUtils.parsePair(adConfiguration.e().getString("parameter"));
  }

  public void load() {
    // Reported from load() as "LorlevikErrorCode: " followed by the code's string form.
    if (serverParameters == null) {
      listener.a("LorlevikErrorCode: " + LorlevikErrorCode.INVALID_SERVER_PARAMETER);
      return;
    }
    final LorlevikAdRequestTargeting targeting = AdUtils.buildAdRequestTargeting(adConfiguration);
    Activity targetedActivity = AdUtils.toActivity(adConfiguration.b());
    LorlevikVideoInterstitialSettings videoInterstitialSettings = AdUtils.getVideoInterstitialSettings(adConfiguration.d());
    interstitial = LorlevikVideoInterstitial.getInstance(serverParameters.getGroupId(), serverParameters.getUnitId(), targetedActivity, videoInterstitialSettings);
    // The listener is attached before loadAd starts the request, so every result of that request
    // is delivered here.
    interstitial.setListener(this);
    interstitial.loadAd(targeting);
  }

  @Override
  public void showAd(Context context) {
    // show() takes no argument, so the context given to showAd is not used.
    interstitial.show();
    Log.d("InterstitialLoader", "lorlevik interstitial video is shown by custom event");
  }


  @Override
  public void onLoaded(String groupId, String unitId) {
    // The callback's groupId and unitId are ignored; only the object returned by onSuccess is
    // kept.
    mediationAd = (o_2) listener.onSuccess(this);
  }

  @Override
  public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode lorlevikErrorCode) {
    // Locale.ROOT keeps the digits the same on any device locale, and %d needs getCode() to be
    // integral. Example: "failed to load. groupID: g1, unitID: u1, LorlevikErrorCode: 5".
    String errorMessage = String.format(Locale.ROOT, "failed to load. groupID: %s, unitID: %s, LorlevikErrorCode: %d", groupId, unitId, lorlevikErrorCode.getCode());

    listener.a(errorMessage);
  }

  @Override
  public void onStarted(String groupId, String unitId) {
    // callback not use.<br>
  }

  @Override
  public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode lorlevikErrorCode) {
    // Built from the callback's ids and uses the same text as a load failure. For example, g1, u1
    // and code 7 give "failed to load. groupID: g1, unitID: u1, LorlevikErrorCode: 7".
    String errorMessage = String.format(Locale.ROOT, "failed to load. groupID: %s, unitID: %s, LorlevikErrorCode: %d", groupId, unitId, lorlevikErrorCode.getCode());

    listener.a(errorMessage);
  }

  @Override
  public void onOpened(String groupId, String unitId) {
    // Open and close events go through the object saved in onLoaded.
    mediationAd.onAdOpened();
  }

  @Override
  public void onClosed(String groupId, String unitId) {
    mediationAd.onAdClosed();
  }
}
