/*
 * Passes each ad format to a BidLift optimizer loader. Each load call creates a loader, starts it
 * and keeps no reference to it. The banner and interstitial loaders start with load(), while the
 * rewarded one starts with loadAd(). initialize finishes immediately, and the version methods
 * return the BuildConfig triple.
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

import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftBannerOptimizerLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftInterstitialOptimizerLoader;
import jp.lorlevik.mediation.gma.internal.obfuscated.BidLiftOptimizerRewardAd;

public class LorlevikMediationAdapterOptimizer extends a_2 {

  @Override
  public void initialize(Context context, b_2 initializationCompleteCallback, List<l_2> list) {
    initializationCompleteCallback.b();
  }

  @Override
  public void loadBannerAd(k_2 mediationBannerAdConfiguration, e_2 mediationAdLoadCallback) {
    // No field keeps this loader, so once the call returns this class cannot reach it.
    new BidLiftBannerOptimizerLoader(mediationBannerAdConfiguration, mediationAdLoadCallback).load();
  }

  @Override
  public void loadInterstitialAd(p_2 mediationInterstitialAdConfiguration, e_2 mediationAdLoadCallback) {
    new BidLiftInterstitialOptimizerLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback).load();
  }

  @Override
  public void loadRewardedAd(u_2 mediationRewardedAdConfiguration, e_2 mediationAdLoadCallback) {
    // The rewarded path starts with loadAd() rather than load().
    new BidLiftOptimizerRewardAd(mediationRewardedAdConfiguration, mediationAdLoadCallback).loadAd();
  }

  @Override
  public y_2 getSDKVersionInfo() {
    // Reports the same triple as getVersionInfo, so the two answers always match.
    return new y_2(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
  }

  @Override
  public y_2 getVersionInfo() {
    return new y_2(BuildConfig.LORLEVIK_SDK_VERSION_MAJOR, BuildConfig.LORLEVIK_SDK_VERSION_MINOR, BuildConfig.LORLEVIK_SDK_VERSION_PATCH);
  }
}
