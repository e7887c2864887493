/*
 * Tests BannerBridge's banner, rectangle and native panel views inside AppActivity's content view,
 * with MobileAds failLoads reset to zero and native calls recorded through ShadowBannerBridge.
 * Banners and rectangles are kept by key in getAdmobMap, and panels in getPanelMap. Creation and
 * banner removal take effect only after the main looper is idled, so each step is followed by
 * idle() before the views are checked. The last test follows a click through pause and resume,
 * then checks what destroy does to the ad views.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;

import jp.tjkapp.adfurikunsdk.g_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import s1.e_2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBannerBridge.class)
public class BannerBridgeTest {

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        NativeCalls.clear();
        MobileAds.failLoads = 0;
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts only e_2 children placed directly in the content view.
     */
    private int bannersOnScreen() {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        int banners = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof e_2) banners++;
        }
        return banners;
    }

    @Test
    public void configureThenBannersAndRectanglesAreCreatedHiddenAndRemoved() throws Exception {
        BannerBridge.configure();
        BannerBridge.createBanner("banner", 10, 20, 3);
        // A second create with the same key is ignored: one banner remains, still at (10, 20).
        BannerBridge.createBanner("banner", 50, 60, 1);
        idle();
        assertEquals(Arrays.asList("callbackConfigure[]"), NativeCalls.list());
        e_2 banner = BannerBridge.getAdmobMap().get("banner");
        assertEquals(1, bannersOnScreen());
        assertEquals(10f, banner.getTranslationX(), 0);
        assertEquals(20f, banner.getTranslationY(), 0);
        // The banner holds exactly one child view, which a later test clicks and which removal
        // takes away.
        assertEquals(1, banner.getChildCount());
        assertEquals(320f, BannerBridge.getBannerWidth(), 0);
        assertEquals(50f, BannerBridge.getBannerHeight(), 0);

        BannerBridge.createRectangle("rect", 200, 300);
        BannerBridge.hideBanner("banner");
        idle();
        e_2 rect = BannerBridge.getAdmobMap().get("rect");
        assertEquals(50f, rect.getTranslationX(), 0);
        // A rectangle requested at (200, 300) ends up translated to (50, 175), so the requested
        // point is not its top-left corner.
        assertEquals(175f, rect.getTranslationY(), 0);
        assertEquals(View.GONE, banner.getVisibility());

        // Native code calls from its own thread; the removals run on the UI thread.
        Thread caller = new Thread(BannerBridge::removeAllBanner);
        caller.start();
        caller.join();
        idle();
        assertTrue(BannerBridge.getAdmobMap().isEmpty());
        assertEquals(0, banner.getChildCount());
        assertEquals(0, bannersOnScreen());
        // The rectangle sits inside a container of its own, and that container is detached as
        // well.
        assertNull(((View) rect.getParent()).getParent());
        BannerBridge.createBanner("banner", 0, 0, 0);
        BannerBridge.createRectangle("rect", 0, 0);
        idle();
        // Removal frees the keys, so creating again builds new views.
        assertNotSame(banner, BannerBridge.getAdmobMap().get("banner"));

        // From the UI thread too.
        BannerBridge.removeAllBanner();
        idle();
        assertTrue(BannerBridge.getAdmobMap().isEmpty());
    }

    @Test
    public void panelsAreCreatedOnceShownHiddenAndRemoved() {
        // 12.7f becomes a left margin of 12, so fractional coordinates are truncated when the
        // layout params are set.
        BannerBridge.createNativeAd("panel", 12.7f, 30f, 100f, 50f);
        BannerBridge.createNativeAd("panel", 0f, 0f, 10f, 10f);
        idle();
        g_2 panel = BannerBridge.getPanelMap().get("panel");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
        assertEquals(Arrays.asList(12, 30, 100, 50),
                Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(1, panel.getChildCount());

        BannerBridge.hidePanelAd("panel");
        // Panels are hidden as INVISIBLE, not GONE, and the change shows without idling.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        BannerBridge.showPanelAd("panel");
        assertEquals(View.VISIBLE, panel.getVisibility());
        BannerBridge.hideAllPanelAd();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        BannerBridge.removeAllPanelAd();
        assertTrue(BannerBridge.getPanelMap().isEmpty());
        assertEquals(0, panel.getChildCount());
        // Removal clears the panel's children and detaches it from its parent without idling.
        assertNull(panel.getParent());
    }

    @Test
    public void aClickReportsOpenedAndTheReturnClosedWhileTheLifecycleReachesTheViews() {
        BannerBridge.createBanner("banner", 0, 0, 0);
        BannerBridge.createNativeAd("panel", 0f, 0f, 100f, 50f);
        idle();
        e_2 banner = BannerBridge.getAdmobMap().get("banner");
        banner.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("adOpened[]"), NativeCalls.list());

        controller.pause();
        assertEquals(2, BannerBridge.getActivityLifecycleState());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        // adClosed is reported 500 ms after resume: it is still absent at 499 ms and present at
        // 500.
        assertEquals(Arrays.asList("adOpened[]"), NativeCalls.list());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("adOpened[]", "adClosed[]"), NativeCalls.list());

        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
        // Destroy empties both the banner and the panel but leaves the panel in the map.
        assertEquals(0, BannerBridge.getPanelMap().get("panel").getChildCount());
    }
}
