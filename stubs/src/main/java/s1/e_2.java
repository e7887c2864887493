/*
 * Stand-in for the Google Mobile Ads SDK's banner view (obfuscated names kept). b() loads on the main
 * looper: a set unit id fills the view with a plain ad view of the ad size, a solid blue shape. A click
 * on the ad reports clicked and opened (the visit to the ad's link); the next resume d() reports closed
 * (the return). a() destroys the view, c() pauses it (nothing runs in the background to stop).
 */
package s1;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class e_2 extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener = new AdListener() {};
    private boolean destroyed;
    private boolean visiting;

    public e_2(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void b(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            LoadAdError error = MobileAds.loadError(adUnitId);
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            View ad = new View(getContext());
            ad.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xC8));
            ad.setOnClickListener(v -> {
                visiting = true;
                listener.onAdClicked();
                listener.onAdOpened();
            });
            removeAllViews();
            addView(ad, new LayoutParams(adSize.e(getContext()), adSize.b(getContext())));
            listener.onAdLoaded();
        });
    }

    public void a() {
        destroyed = true;
        removeAllViews();
    }

    public void c() {
    }

    public void d() {
        if (visiting) {
            visiting = false;
            listener.onAdClosed();
        }
    }
}
