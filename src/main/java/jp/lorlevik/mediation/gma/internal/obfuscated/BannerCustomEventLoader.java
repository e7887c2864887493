/*
 * Loads a banner through LorlevikAdView. The constructor parses the "parameter" server string into
 * an IdPair. load() builds targeting and a view sized from the configured AdSize, with this object
 * as the view's listener. On success, onSuccess(this) returns the j_2 object that later leave-app
 * events go to. getView() returns the current adView, which onUnloaded clears.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import C1.e_2;
import C1.i_2;
import C1.j_2;
import C1.k_2;

import android.view.View;

import com.google.android.gms.ads.AdSize;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * バナーロード
 */
public class BannerCustomEventLoader implements i_2,LorlevikAdView.Listener {
  /**
   * load() treats null here as a bad server parameter and fails before any view is created.
   */
  public IdPair serverParameters;
  public final e_2 listener;
  public final k_2 adConfiguration;
  public LorlevikAdView adView;
  public j_2 mediationAd;

  public BannerCustomEventLoader(k_2 adConfiguration, e_2 listener) {
    this.adConfiguration = adConfiguration;
    this.listener = listener;
    this.serverParameters =AdUtils.parsePair(adConfiguration.e().getString("parameter")) ;
  }

  public void load() {
    // The failure goes out through a() and the method returns, so adView stays null and getView()
    // returns null.
    if (serverParameters == null) {
      listener.a("LorlevikErrorCode: " + LorlevikErrorCode.INVALID_SERVER_PARAMETER);
      return;
    }
    final LorlevikAdRequestTargeting targeting = AdUtils.buildAdRequestTargeting(adConfiguration);
    final AdSize adSize = adConfiguration.j();
    adView = new LorlevikAdView(adConfiguration.b(), serverParameters.getGroupId(), serverParameters.getUnitId(), adSize.d(), adSize.a(), targeting, this);
    adView.loadAd();
  }

  @Override
  public View getView() {
    return adView;
  }

  @Override
  public void onLoaded() {
    // The object returned by onSuccess is kept so that onLeftApplication can report to it later.
    // f() is called on it right after it is stored.
    mediationAd = (j_2) listener.onSuccess(this);
    mediationAd.f();
  }

  @Override
  public void onFailedToLoad(LorlevikErrorCode errorCode) {
    listener.a("LorlevikErrorCode: " + errorCode);
  }

  @Override
  public void onLeftApplication() {
    // The g() call comes before the a() call.
    mediationAd.g();
    mediationAd.a();
  }

  @Override
  public void onUnloaded() {
    // 広告がリソース開放するときにnullへ
    adView = null;
  }
}
