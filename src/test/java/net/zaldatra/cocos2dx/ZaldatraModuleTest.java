/*
 * Checks that a ZaldatraModule forwards each ad event to its native callback with the address
 * given to createZaldatra, using ShadowZaldatraModule to record the calls.
 */
package net.zaldatra.cocos2dx;

import static org.junit.Assert.assertEquals;

import net.zaldatra.android.Host;
import net.zaldatra.server.AdServer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZaldatraModule.class)
public class ZaldatraModuleTest {

    @Test
    public void eachEventReachesItsNativeCallbackWithTheModulesAddress() throws Exception {
        AdServer server = AdServer.start();
        NativeCalls.clear();
        Host.network(true);
        Robolectric.buildActivity(AppActivity.class).setup();
        ZaldatraModule reward = new ZaldatraModule();
        ZaldatraModule unknown = new ZaldatraModule();
        reward.createZaldatra("reward_unit", 42L);
        unknown.createZaldatra("nope", 43L);
        // Without auto reload, no loadComplete follows adFinish, so the count stops at six.
        reward.setAutoReload(false);
        // Showing the unknown unit before any load fails straight away, which is why
        // showFailed[43] leads the list.
        unknown.showAd();
        unknown.loadAd();
        Host.until(() -> NativeCalls.list().size() == 2);
        reward.loadAd();
        Host.until(() -> NativeCalls.list().size() == 3);
        reward.showAd();
        // Six is the three earlier calls plus adShow, rewardVerify and adFinish.
        Host.until(() -> NativeCalls.list().size() == 6);
        assertEquals(Arrays.asList("showFailed[43]", "loadFailed[404, Unknown unit: nope, 43]", "loadComplete[42]",
                "adShow[42]", "rewardVerify[coin, 10, 42]", "adFinish[42]"), NativeCalls.list());
        reward.release();
        unknown.release();
        server.stop();
    }
}
