/*
 * Drives Zaldatra units against a local AdServer under Robolectric. Each listener callback is
 * recorded as a string in events, and the test polls with Host.until until the expected ones
 * arrive. setUp switches the network on and builds the AppActivity that initWithId needs. unit()
 * registers every unit it creates, so tearDown releases each one and stops the server the test
 * started. The tests cover network fallback and failure codes, show with tracking and reload,
 * tracking held until the network returns, and shutdown of the shared network receiver.
 */
package net.zaldatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import net.zaldatra.android.vungle.VungleAdapter;
import net.zaldatra.server.AdServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZaldatraTest {

    /** u: the first network lacks its placement name; none: no network can load; bad: an answer without networks. */
    private static final String UNITS = "{'u': {'ad_type': 'video', 'ad_networks': ["
            + "{'network_id': 1, 'name': 'tapjoy', 'adapter_name': 'tapjoy', 'credentials': {'sdkKey': 'k'}},"
            + "{'network_id': 2, 'name': 'vungle', 'adapter_name': 'vungle', 'credentials': {'applicationId': 'a'}}]},"
            + "'none': {'ad_type': 'video', 'ad_networks': ["
            + "{'network_id': 1, 'name': 'tapjoy', 'adapter_name': 'tapjoy', 'credentials': {}},"
            + "{'network_id': 9, 'name': 'other', 'adapter_name': 'other', 'credentials': {}}]},"
            + "'bad': {'ad_type': 'video'}}";

    /**
     * Synchronized so listener callbacks added from other threads and the polling in Host.until
     * can use the list together.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Zaldatra> units = new ArrayList<>();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.network(true);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Units a test has already released are released again here, so a second release of the
        // same unit has to be harmless for these tests to pass.
        for (Zaldatra unit : units) unit.release();
        server.stop();
    }

    private Zaldatra unit(String unitId) {
        Zaldatra zaldatra = Zaldatra.initWithId(unitId, activity);
        units.add(zaldatra);
        zaldatra.setListener(Host.recorder(events));
        return zaldatra;
    }

    private Zaldatra loaded(String unitId) throws Exception {
        Zaldatra zaldatra = unit(unitId);
        zaldatra.loadAd();
        Host.until(() -> events.contains("loaded"));
        // Clearing after the load leaves events empty, so a test's later assertions see only what
        // happened after the unit was ready.
        events.clear();
        return zaldatra;
    }

    @Test
    public void loadTriesTheNetworksInOrderAndReportsEachFailure() throws Exception {
        server = AdServer.start(UNITS);
        Zaldatra u = unit("u");
        u.loadAd();
        Host.until(() -> !events.isEmpty());
        // Only one loaded event arrives although tapjoy comes first: its failure stays inside the
        // unit, which falls through to vungle, the adapter left in place.
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(u.mMediationAdapter instanceof VungleAdapter);
        assertTrue(u.isReady());

        events.clear();
        unit("none").loadAd();
        // Waiting for the none unit's answer puts it first in the list; bad and nope are then
        // requested together, and the assertion expects bad's network error before nope's 404.
        Host.until(() -> !events.isEmpty());
        unit("bad").loadAd();
        unit("nope").loadAd();
        Host.until(() -> events.size() >= 3 && events.get(events.size() - 1).startsWith("failed 404"));
        assertEquals(Arrays.asList("failed 1003 No fill.", "failed 1002 Network error.", "failed 404 Unknown unit: nope"),
                events);

        events.clear();
        Host.network(false);
        unit("video_unit").loadAd();
        // There is no wait here: with the network off, the failure is already recorded when loadAd
        // returns.
        assertEquals(Arrays.asList("failed 1002 Network error."), events);
    }

    @Test
    public void showPlaysThroughTracksWithTheUserIdAndReloads() throws Exception {
        server = AdServer.start();
        unit("video_unit").showAd();
        assertEquals(Arrays.asList("showFailed"), events);
        events.clear();

        Zaldatra reward = loaded("reward_unit");
        // The user id is set after the load and still shows up as uid in every tracking request.
        reward.setUserId("player7");
        assertTrue(reward.isReady());
        reward.showAd();
        Host.until(() -> events.contains("loaded") && server.tracking().size() == 3);
        // The trailing loaded comes from the reload after finish, because auto reload was left on.
        assertEquals(Arrays.asList("show", "reward coin 10", "finish", "loaded"), events);
        List<String> tracking = server.tracking();
        for (int i = 0; i < 3; i++) {
            assertEquals("type=" + (i + 1) + "&unit_id=reward_unit&transaction_id=tx1&network_id=1&uid=player7",
                    tracking.get(i));
        }
    }

    @Test
    public void trackingWhileOfflineIsSentWhenTheNetworkComesBack() throws Exception {
        server = AdServer.start();
        Zaldatra reward = loaded("reward_unit");
        // Turned off so no reload follows finish, which leaves only tracking traffic to wait for.
        reward.setAutoReload(false);
        Host.network(false);
        reward.showAd();
        Host.until(() -> events.contains("finish"));
        assertEquals(0, server.tracking().size());

        Host.network(true);
        Host.until(() -> server.tracking().size() == 3);
    }

    @Test
    public void releaseOfTheLastUnitShutsTheSharedPartsDown() throws Exception {
        server = AdServer.start();
        Zaldatra video = unit("video_unit");
        // With video still alive, the receiver stays registered after reward is released.
        loaded("reward_unit").release();
        assertTrue(hasReceiver());

        video.release();
        assertFalse(hasReceiver());
        // A released unit can still load an ad.
        video.loadAd();
        Host.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded"), events);
    }

    private static boolean hasReceiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ZaldatraNetworkReceiver) return true;
        }
        return false;
    }
}
