/*
 * Drives InterstitialBridge's static API against MobileAds, whose failLoads and failShows counters
 * force failures, while ShadowInterstitialBridge records each callback into NativeCalls. Results
 * arrive as main-looper tasks, so every step idles the looper before asserting. Each test starts
 * from cleared records, zero forced failures and a freshly set-up AppActivity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInterstitialBridge.class)
public class InterstitialBridgeTest {

    @Before
    public void setUp() {
        NativeCalls.clear();
        MobileAds.failLoads = 0;
        MobileAds.failShows = 0;
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Runs the tasks now due on the main looper without moving the clock, so delayed retries stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsShowsClosesAndReloads() {
        InterstitialBridge.loadingInterstitial("inter");
        idle();
        assertTrue(InterstitialBridge.isReady("inter"));

        InterstitialBridge.showIS("inter");
        idle();
        // The ad is ready again right after a completed show, so the reload finished within the
        // same idle.
        assertEquals(Arrays.asList("didClose[true]"), NativeCalls.list());
        assertTrue(InterstitialBridge.isReady("inter"));

        // Showing an id that was never loaded is expected to report didClose[false] rather than
        // throw.
        InterstitialBridge.showIS("never-loaded");
        idle();
        assertEquals(Arrays.asList("didClose[true]", "didClose[false]"), NativeCalls.list());

        // An ad that fails to show closes unfinished and a fresh one loads.
        NativeCalls.clear();
        MobileAds.failShows = 1;
        InterstitialBridge.showIS("inter");
        // runOneTask executes only the first queued task, which exposes the moment after the
        // failed show and before the replacement load completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(InterstitialBridge.isReady("inter"));
        idle();
        assertEquals(Arrays.asList("didClose[false]"), NativeCalls.list());
        assertTrue(InterstitialBridge.isReady("inter"));
    }

    @Test
    public void failedLoadRetriesAfterThirtySeconds() {
        MobileAds.failLoads = 1;
        InterstitialBridge.loadingInterstitial("inter");
        idle();
        assertFalse(InterstitialBridge.isReady("inter"));
        // After one forced load failure the retry is not due at 29 seconds; the next one-second
        // step reaches the 30-second mark and the ad becomes ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(InterstitialBridge.isReady("inter"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(InterstitialBridge.isReady("inter"));
    }

    @Test
    public void appOpenLoadsAfterAFailureShowsOnceThenReportsNoneLoaded() {
        // An empty id is expected to give didLoadedAppOpen[false]; the later load of "open"
        // succeeds, the first show closes with true, and the second finds nothing loaded and
        // reports false.
        InterstitialBridge.loadAppOpen("");
        idle();
        InterstitialBridge.loadAppOpen("open");
        idle();
        InterstitialBridge.showAppOpen();
        idle();
        InterstitialBridge.showAppOpen();
        idle();
        assertEquals(Arrays.asList("didLoadedAppOpen[false]", "didLoadedAppOpen[true]",
                "didCloseAppOpen[true]", "didCloseAppOpen[false]"), NativeCalls.list());
    }
}
