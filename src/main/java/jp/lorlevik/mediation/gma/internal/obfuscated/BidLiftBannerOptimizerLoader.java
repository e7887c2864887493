/*
 * Loads a banner through BidLiftBannerOptimizer instead of building a view directly. load() passes
 * the group id, unit id and bid-lift parameter from AdUnitParams to the optimizer. It then
 * requests with the AdSize's d() and a() values and the configuration's b(). The view arrives
 * later in the inner listener's onLoaded, which stores it for getView(). No targeting is built on
 * this path.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import C1.e_2;
import C1.i_2;
import C1.j_2;
import C1.k_2;

import android.view.View;

import com.google.android.gms.ads.AdSize;

import jp.lorlevik.fluctsdk.BidLiftBannerOptimizer;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;

public class BidLiftBannerOptimizerLoader implements i_2 {
  public AdUnitParams serverParameters;
  public final e_2 listener;
  public final k_2 adConfiguration;
  public LorlevikAdView adView;
  public j_2 mediationAd;
  public BidLiftBannerOptimizer bidLiftBanner;
  /**
   * A single final listener instance is handed to the optimizer, and its callbacks write into this
   * loader's adView and mediationAd fields.
   */
  public final BidLiftBannerOptimizer.Listener bidLiftListener = new BidLiftBannerOptimizer.Listener() {
    @Override
    public void onLoaded(LorlevikAdView adView) {
      // The view is stored before onSuccess(this) runs, so getView() already returns it when
      // onSuccess receives this loader.
      BidLiftBannerOptimizerLoader.this.adView = adView;
      mediationAd = (j_2) listener.onSuccess(BidLiftBannerOptimizerLoader.this);
      mediationAd.f();
    }

    @Override
    public void onFailedToLoad(LorlevikErrorCode error) {
      listener.a("LorlevikErrorCode: " + error);
    }

    @Override
    public void onLeftApplication() {
      mediationAd.g();
      mediationAd.a();
    }
  };

  public BidLiftBannerOptimizerLoader(k_2 adConfiguration, e_2 listener) {
    this.adConfiguration = adConfiguration;
    this.listener = listener;
    this.serverParameters = AdUtils.parseAdParams(adConfiguration.e().getString("parameter"));
  }

  public void load() {
    // A null AdUnitParams fails the load with INVALID_SERVER_PARAMETER. No optimizer is created,
    // and getView() keeps returning null.
    if (serverParameters == null) {
      listener.a("LorlevikErrorCode: " + LorlevikErrorCode.INVALID_SERVER_PARAMETER);
      return;
    }
    AdSize adSize = adConfiguration.j();
    bidLiftBanner = new BidLiftBannerOptimizer(serverParameters.getGroupId(), serverParameters.getUnitId(), serverParameters.getBidLiftParameter(), bidLiftListener);
    bidLiftBanner.request(adSize.d(), adSize.a(), adConfiguration.b());
  }

  @Override
  public View getView() {
    return adView;
  }

}
