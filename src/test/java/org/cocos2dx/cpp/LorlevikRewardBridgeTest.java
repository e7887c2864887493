/*
 * Checks LorlevikRewardBridge's load, show and retry behaviour, with
 * LorlevikRewardedVideo.failLoads forcing errors and ShadowLorlevikRewardBridge recording
 * callbacks. The prepared flag and the failure counter are static, so setUp resets both before
 * building AppActivity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import jp.lorlevik.fluctsdk.LorlevikRewardedVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLorlevikRewardBridge.class)
public class LorlevikRewardBridgeTest {

    @Before
    public void setUp() {
        NativeCalls.clear();
        LorlevikRewardedVideo.failLoads = 0;
        LorlevikRewardBridge.setPrepared(false);
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void loadThenShowStartsAndClosesRewarded() {
        LorlevikRewardBridge.loadLorlevikReward("group", "unit");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LorlevikRewardBridge.isReady());

        // A show is expected to report didStart and then didClose[true], and to leave nothing
        // prepared, so another show needs another load.
        LorlevikRewardBridge.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("didStart[]", "didClose[true]"), NativeCalls.list());
        assertFalse(LorlevikRewardBridge.isReady());
    }

    @Test
    public void failedLoadRetriesAfterThirtySeconds() {
        LorlevikRewardedVideo.failLoads = 1;
        LorlevikRewardBridge.loadLorlevikReward("group", "unit");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LorlevikRewardBridge.isReady());
        // Moving the clock exactly 30 seconds runs the delayed retry; with only one forced
        // failure, that retry succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(LorlevikRewardBridge.isReady());
    }
}
