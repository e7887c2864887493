/*
 * Sets up AppActivity once and checks that doing so counts exactly one IgawCommon session and
 * sends one firstTimeExperience event to IgawAdbrix.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IgawBridgeTest {

    @Test
    public void startTracksTheSessionAndSendsFirstTimeExperience() {
        // Both counters are static and outlive earlier tests in the same run, so they are reset
        // before the activity is built.
        IgawCommon.sessions = 0;
        IgawAdbrix.events.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(1, IgawCommon.sessions);
        assertEquals(Arrays.asList("firstTimeExperience"), IgawAdbrix.events);
    }
}
