/*
 * Passes each ad format to a BidLift starter loader, which is created, started and then dropped
 * within one call. The banner and interstitial loaders start with load(), and the rewarded one
 * starts with loadAd(). initialize finishes at once by calling b(), and both version methods build
 * y_2 from the BuildConfig constants.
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

import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftBannerStarterLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftInterstitialStarterLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftStarterRewardAd;

public class LorlevikMediationAdapterStarter extends a_2 {

  @Override
  public void initialize(Context context, b_2 initializationCompleteCallback, List<l_2> list) {
    initializationCompleteCallback.b();
  }

  @Override
  public void loadBannerAd(k_2 mediationBannerAdConfiguration, e_2 mediationAdLoadCallback) {
    // No field keeps the starter loader, so this class cannot reach it after the call returns.
    new BidLiftBannerStarterLoader(mediationBannerAdConfiguration, mediationAdLoadCallback).load();
  }

  @Override
  public void loadInterstitialAd(p_2 mediationInterstitialAdConfiguration, e_2 mediationAdLoadCallback) {
    new BidLiftInterstitialStarterLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback).load();
  }

  @Override
  public void loadRewardedAd(u_2 mediationRewardedAdConfiguration, e_2 mediationAdLoadCallback) {
    // The rewarded starter is started with loadAd(), not load().
    new BidLiftStarterRewardAd(mediationRewardedAdConfiguration, mediationAdLoadCallback).loadAd();
  }

  @Override
  public y_2 getSDKVersionInfo() {
    return new y_2(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
  }

  @Override
  public y_2 getVersionInfo() {
    return new y_2(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
  }
}
