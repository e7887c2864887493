/*
 * Stand-in for the Adfurikun SDK's panel ad view (obfuscated names kept). Setting the app key loads a
 * plain ad view, a solid orange shape, into the panel on the main looper; m() destroys the panel,
 * dropping the ad. The panel shows one ad and rotates none, so the start (A, C), stop (D), pause (s)
 * and resume (t) calls and the transition type have nothing to drive.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class g_2 extends FrameLayout {

    public g_2(Context context) {
        super(context);
    }

    public void setAdfurikunAppKey(String appKey) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TextUtils.isEmpty(appKey)) {
                View ad = new View(getContext());
                ad.setBackgroundColor(Color.rgb(0xE6, 0x6A, 0x00));
                addView(ad);
            }
        });
    }

    public void setTransitionType(int type) {
    }

    public void A() {
    }

    public void C() {
    }

    public void D() {
    }

    public void m() {
        removeAllViews();
    }

    public void s() {
    }

    public void t() {
    }
}
