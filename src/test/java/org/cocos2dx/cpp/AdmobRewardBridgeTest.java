/*
 * Exercises the static AdmobRewardBridge against a MobileAds class whose failLoads, failShows and
 * failCode fields decide how many loads and shows fail and with which code. Results are read from
 * NativeCalls, and idleFor moves the main looper's clock forward.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdmobRewardBridge.class)
public class AdmobRewardBridgeTest {

    @Before
    public void setUp() {
        NativeCalls.clear();
        MobileAds.failLoads = 0;
        MobileAds.failShows = 0;
        MobileAds.failCode = AdRequest.ERROR_CODE_NO_FILL;
        // The bridge keeps its loaded ad in static state, so it is cleared here along with the
        // counters to keep tests apart.
        AdmobRewardBridge.setRewardedAd(null);
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showStartsThenReportsTheRewardHalfASecondAfterDismissal() {
        AdmobRewardBridge.loadRewardAd("reward");
        idleFor(0);
        assertTrue(AdmobRewardBridge.isReady());

        AdmobRewardBridge.show();
        idleFor(0);
        assertEquals(Arrays.asList("didStart[]"), NativeCalls.list());
        assertFalse(AdmobRewardBridge.isReady());
        // The close with true is held back until 500 ms of looper time have passed.
        idleFor(500);
        assertEquals(Arrays.asList("didStart[]", "didClose[true]"), NativeCalls.list());

        // An ad that fails to show is spent and closes unrewarded.
        NativeCalls.clear();
        AdmobRewardBridge.loadRewardAd("reward");
        idleFor(0);
        MobileAds.failShows = 1;
        AdmobRewardBridge.show();
        idleFor(0);
        assertEquals(Arrays.asList("didClose[false]"), NativeCalls.list());
        assertFalse(AdmobRewardBridge.isReady());
    }

    @Test
    public void tenNoFillsRetryAtOnceAndTheEleventhReportsAndReloadsLater() {
        MobileAds.failLoads = 10;
        AdmobRewardBridge.loadRewardAd("reward");
        idleFor(0);
        // Ten no-fill failures are retried at once and the eleventh attempt succeeds, with no
        // native report along the way.
        assertTrue(AdmobRewardBridge.isReady());
        assertEquals(Collections.emptyList(), NativeCalls.list());

        // Dropping the loaded ad lets the next load start from empty.
        AdmobRewardBridge.setRewardedAd(null);
        MobileAds.failLoads = 11;
        AdmobRewardBridge.loadRewardAd("reward");
        idleFor(0);
        // Eleven failures use up the first attempt and its ten retries, so one didFail with the
        // failCode value is reported and isReady stays false.
        assertEquals(Arrays.asList("didFail[3]"), NativeCalls.list());
        assertFalse(AdmobRewardBridge.isReady());
        // The reload comes only after 30 seconds of looper time.
        idleFor(30000);
        assertTrue(AdmobRewardBridge.isReady());
    }

    @Test
    public void anotherErrorReportsAtOnceAndReloadsLater() {
        MobileAds.failLoads = 1;
        MobileAds.failCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
        AdmobRewardBridge.loadRewardAd("reward");
        idleFor(0);
        // A code other than no fill skips the retries and is reported on the first failure.
        assertEquals(Arrays.asList("didFail[2]"), NativeCalls.list());
        idleFor(30000);
        assertTrue(AdmobRewardBridge.isReady());
    }
}
