/*
 * Starts the app the way the launcher does and checks that AppActivity, once set up, has handed
 * itself to Cocos2dxHelper and to each bridge that holds an activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsAppActivityAndSetsUpTheBridges() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.cocos2dx.cpp");
        // The launch intent for package org.cocos2dx.cpp has to resolve to AppActivity, or the
        // activity built below would not be the one the launcher starts.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        AppActivity activity = controller.get();
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertSame(activity, InterstitialBridge.getActivity());
        assertSame(activity, AdmobRewardBridge.getActivity());
        assertSame(activity, BannerBridge.getActivity());
        assertSame(activity, ItemStoreBridge.getActivity());
        // Driving the activity through to destroy runs its teardown as well.
        controller.pause().stop().destroy();
    }
}
