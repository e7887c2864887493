/*
 * Runs each mediation adapter end to end against a local AdServer started from UNITS, using units
 * created on a real AppActivity. load creates a unit with auto-reload off and a recording
 * listener, starts loading, and idles the main looper until the first event. playThrough checks
 * that the unit loaded and that the expected adapter class won, then shows the ad until it
 * finishes or fails. After each test, every unit made is released and the server stopped.
 */
package net.zaldatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.zaldatra.android.tapjoy.TapjoyAdapter;
import net.zaldatra.android.unityads.UnityAdsAdapter;
import net.zaldatra.android.vungle.VungleAdapter;
import net.zaldatra.server.AdServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Each adapter, picked by the adapter name in the server's answer, loads and plays through its SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Maps unit ids to answers in the server's format. The "bare" unit lists all three networks,
     * each missing a needed credential or holding an empty one: placementName is empty, gameId is
     * absent, and the third has no credentials at all.
     */
    private static final String UNITS = "{"
            + "'tapjoy': {'ad_type': 'reward', 'currency_name': 'gem', 'currency_amount': 3, 'ad_networks': ["
            + "{'network_id': 1, 'name': 'tapjoy', 'adapter_name': 'tapjoy', 'credentials': {'sdkKey': 'k', 'placementName': 'p'}}]},"
            + "'unityads': {'ad_type': 'reward', 'currency_name': 'gem', 'currency_amount': 3, 'ad_networks': ["
            + "{'network_id': 2, 'name': 'unity_ads', 'adapter_name': 'unityads', 'credentials': {'gameId': 'g', 'sourceZoneId': 'rewardedVideo'}}]},"
            + "'unityads_other_zone': {'ad_type': 'reward', 'ad_networks': ["
            + "{'network_id': 2, 'name': 'unity_ads', 'adapter_name': 'unityads', 'credentials': {'gameId': 'g', 'sourceZoneId': 'other'}}]},"
            + "'vungle': {'ad_type': 'video', 'ad_networks': ["
            + "{'network_id': 3, 'name': 'vungle', 'adapter_name': 'vungle', 'credentials': {'applicationId': 'a'}}]},"
            + "'vungle_too': {'ad_type': 'video', 'ad_networks': ["
            + "{'network_id': 3, 'name': 'vungle', 'adapter_name': 'vungle', 'credentials': {'applicationId': 'a'}}]},"
            + "'bare': {'ad_type': 'video', 'ad_networks': ["
            + "{'network_id': 1, 'name': 'tapjoy', 'adapter_name': 'tapjoy', 'credentials': {'sdkKey': 'k', 'placementName': ''}},"
            + "{'network_id': 2, 'name': 'unity_ads', 'adapter_name': 'unityads', 'credentials': {'sourceZoneId': 'video'}},"
            + "{'network_id': 3, 'name': 'vungle', 'adapter_name': 'vungle', 'credentials': {}}]}}";

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Zaldatra> units = new ArrayList<>();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The device reports a connected Wi-Fi network before the server starts or any unit loads.
        Host.network(true);
        server = AdServer.start(UNITS);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (Zaldatra unit : units) unit.release();
        server.stop();
    }

    private Zaldatra load(String unitId) throws Exception {
        Zaldatra zaldatra = Zaldatra.initWithId(unitId, activity);
        units.add(zaldatra);
        zaldatra.setAutoReload(false);
        zaldatra.setListener(Host.recorder(events));
        // Events are cleared after the listener is set and before loadAd, so the list holds only
        // this load's outcome. The wait stops at its first event, "loaded" or "failed ...".
        events.clear();
        zaldatra.loadAd();
        Host.until(() -> !events.isEmpty());
        return zaldatra;
    }

    /** Loads the unit, checks which adapter won, and shows it to the end. */
    private List<String> playThrough(String unitId, Class<?> adapter) throws Exception {
        Zaldatra zaldatra = load(unitId);
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(adapter.isInstance(zaldatra.mMediationAdapter));
        assertTrue(zaldatra.isReady());
        events.clear();
        zaldatra.showAd();
        // Either end event stops the wait. The returned copy holds everything from "show" onward,
        // so a failed show appears as a list containing "showFailed".
        Host.until(() -> events.contains("finish") || events.contains("showFailed"));
        return new ArrayList<>(events);
    }

    @Test
    public void tapjoyPlaysThroughAndRewards() throws Exception {
        assertEquals(Arrays.asList("show", "reward gem 3", "finish"), playThrough("tapjoy", TapjoyAdapter.class));
    }

    @Test
    public void unityAdsPlaysThroughAndRewardsThenFailsAPlacementTheGameLacks() throws Exception {
        // The first unit plays a rewarded ad. A second unit with the same gameId but sourceZoneId
        // "other" then fails with code 1003 and message "No fill.".
        assertEquals(Arrays.asList("show", "reward gem 3", "finish"), playThrough("unityads", UnityAdsAdapter.class));
        load("unityads_other_zone");
        assertEquals(Arrays.asList("failed 1003 No fill."), events);
    }

    @Test
    public void vunglePlaysAVideoUnitThroughWithoutRewardThenLoadsTheNextAd() throws Exception {
        Zaldatra vungle = load("vungle");
        // The second unit finds the ad already cached.
        load("vungle_too");
        assertEquals(Arrays.asList("loaded"), events);
        events.clear();
        // This is a "video" unit, so the events are "show" then "finish" with no reward event
        // between them.
        vungle.showAd();
        Host.until(() -> events.contains("finish"));
        assertEquals(Arrays.asList("show", "finish"), events);

        // The shown ad is spent: the next load waits for the SDK to cache another.
        events.clear();
        vungle.loadAd();
        Host.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded"), events);
        // Vungle is the unit's only network, so the reload must win with VungleAdapter again.
        assertTrue(vungle.mMediationAdapter instanceof VungleAdapter);
    }

    @Test
    public void eachAdapterFailsAtOnceWithoutItsCredentials() throws Exception {
        load("bare");
        // The listener receives exactly one event, the no-fill failure with code 1003, though
        // three networks were listed.
        assertEquals(Arrays.asList("failed 1003 No fill."), events);
    }
}
