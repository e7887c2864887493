/*
 * Loads a banner through BidLiftBannerStarter. load() checks the parsed AdUnitParams and builds
 * LorlevikAdRequestTargeting from the configuration. It then creates the starter with the group
 * id, unit id, bid-lift parameter and the inner listener. The starter's request receives the
 * AdSize's d() and a() values, the configuration's b() and the targeting. When the listener's
 * onLoaded fires, it stores the view and passes this loader to onSuccess.
 */
package jp.lorlevik.mediation.gma.internal.obfuscated;

import C1.e_2;
import C1.i_2;
import C1.j_2;
import C1.k_2;

import android.view.View;

import com.google.android.gms.ads.AdSize;

import jp.lorlevik.fluctsdk.BidLiftBannerStarter;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikAdView;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;

public class BidLiftBannerStarterLoader implements i_2 {
  public AdUnitParams serverParameters;
  public final e_2 listener;
  public final k_2 adConfiguration;
  public LorlevikAdView adView;
  public j_2 mediationAd;
  public BidLiftBannerStarter bidLiftBanner;
  /**
   * The same listener object is given to the starter, and its callbacks fill in adView and
   * mediationAd on this loader.
   */
  public final BidLiftBannerStarter.Listener bidLiftListener = new BidLiftBannerStarter.Listener() {
    @Override
    public void onLoaded(LorlevikAdView adView) {
      // The view is set before onSuccess(this), so getView() already returns it during and after
      // that call.
      BidLiftBannerStarterLoader.this.adView = adView;
      mediationAd = (j_2) listener.onSuccess(BidLiftBannerStarterLoader.this);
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

  public BidLiftBannerStarterLoader(k_2 adConfiguration, e_2 listener) {
    this.adConfiguration = adConfiguration;
    this.listener = listener;
    this.serverParameters = AdUtils.parseAdParams(adConfiguration.e().getString("parameter"));
  }

  public void load() {
    // Without parsed parameters the load fails through a() and no starter or targeting is created.
    if (serverParameters == null) {
      listener.a("LorlevikErrorCode: " + LorlevikErrorCode.INVALID_SERVER_PARAMETER);
      return;
    }

    // Targeting is built only after the parameter check passes, and it goes to request() as the
    // last argument, after the context.
    final LorlevikAdRequestTargeting targeting = AdUtils.buildAdRequestTargeting(adConfiguration);
    AdSize adSize = adConfiguration.j();
    bidLiftBanner = new BidLiftBannerStarter(serverParameters.getGroupId(), serverParameters.getUnitId(), serverParameters.getBidLiftParameter(), bidLiftListener);
    bidLiftBanner.request(adSize.d(), adSize.a(), adConfiguration.b(), targeting);
  }

  @Override
  public View getView() {
    return adView;
  }

}
