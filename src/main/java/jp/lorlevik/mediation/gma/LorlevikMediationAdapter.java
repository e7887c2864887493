/*
 * Sends each of three ad formats to its own loader object. Each load method builds a fresh loader
 * from the configuration and callback it receives, stores that loader in a field and starts it
 * with load(). The loader then reports back through the same callback. initialize finishes at
 * once, and both version methods report the same BuildConfig triple.
 */
package jp.lorlevik.mediation.gma;

import C1.a_2;
import C1.b_2;
import C1.e_2;
import C1.k_2;
import C1.l_2;
import C1.p_2;
import C1.u_2;
import C1.y_2;

import android.content.Context;

import java.util.List;

import jp.lorlevik.mediation.gma.internal.obfuscated.BannerCustomEventLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.InterstitialVideoLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.RewardedVideoLoader;

public class LorlevikMediationAdapter extends a_2 {

  /**
   * Each field holds only the loader from the latest call for its format, so a new call replaces
   * the reference and this adapter can no longer reach the earlier loader.
   */
  private BannerCustomEventLoader lorlevikMediationBannerCustomEventLoader;
  private InterstitialVideoLoader lorlevikMediationInterstitialCustomEventLoader;
  private RewardedVideoLoader lorlevikMediationRewardedCustomEventLoader;

  @Override
  public void initialize(Context context, b_2 initializationCompleteCallback, List<l_2> list) {
    // Calls b() on the callback right away, and neither the context nor the list is read, so no
    // setup happens here.
    initializationCompleteCallback.b();
  }

  @Override
  public void loadBannerAd(k_2 mediationBannerAdConfiguration, e_2 mediationAdLoadCallback) {
    lorlevikMediationBannerCustomEventLoader = new BannerCustomEventLoader(mediationBannerAdConfiguration, mediationAdLoadCallback);
    lorlevikMediationBannerCustomEventLoader.load();
  }

  @Override
  public void loadInterstitialAd(p_2 mediationInterstitialAdConfiguration, e_2 mediationAdLoadCallback) {
    lorlevikMediationInterstitialCustomEventLoader = new InterstitialVideoLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
    lorlevikMediationInterstitialCustomEventLoader.load();
  }

  @Override
  public void loadRewardedAd(u_2 mediationRewardedAdConfiguration, e_2 mediationAdLoadCallback) {
    lorlevikMediationRewardedCustomEventLoader = new RewardedVideoLoader(mediationRewardedAdConfiguration, mediationAdLoadCallback);
    lorlevikMediationRewardedCustomEventLoader.load();
  }

  @Override
  public y_2 getSDKVersionInfo() {
    // Both version methods build y_2 from the same BuildConfig constants (9, 8, 10), so changing a
    // constant changes both answers together.
    return new y_2(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
  }

  @Override
  public y_2 getVersionInfo() {
    return new y_2(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
  }
}
