/*
 * Drives the mediation test screens against a local AdServer. openList starts the mediation test
 * from a unit on AppActivity and builds the ZaldatraTestActivity it launched. pick clicks a row of
 * that screen's network list and builds the ZaldatraMediationTestActivity it launches. The tests
 * then read each screen's list, log text and buttons. Each test starts its own server, and
 * tearDown releases the unit and stops the server, so every test has to go through openList.
 */
package net.zaldatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.zaldatra.server.AdServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MediationTestScreensTest {

    private AdServer server;
    private Zaldatra zaldatra;

    @After
    public void tearDown() {
        zaldatra.release();
        server.stop();
    }

    private ZaldatraTestActivity openList(String unitId) {
        Host.network(true);
        Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        zaldatra = Zaldatra.initWithId(unitId, app);
        zaldatra.startMediationTest(app);
        // Robolectric does not run activities that another activity starts, so the intent the unit
        // fired is taken from the shadow and the screen is built from it here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ZaldatraTestActivity.class, intent).setup().get();
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.zaldatra_sdk_network_list_view);
    }

    private ZaldatraMediationTestActivity pick(ZaldatraTestActivity screen, int row) throws Exception {
        // Waits until the list has an adapter, since its rows come from the server's answer.
        Host.until(() -> list(screen).getAdapter() != null);
        // The row number serves as both the position and the id of the clicked item.
        list(screen).performItemClick(null, row, row);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(ZaldatraMediationTestActivity.class, intent).setup().get();
    }

    private static String log(Activity screen) {
        return ((TextView) screen.findViewById(R.id.zaldatra_sdk_log_area)).getText().toString();
    }

    private static Button button(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void listShowsTheUnitsNetworksInTheServersOrder() throws Exception {
        server = AdServer.start();
        ZaldatraTestActivity screen = openList("reward_unit");
        Host.until(() -> list(screen).getAdapter() != null);
        ListView list = list(screen);
        // There are three rows, in the answer's order, each name in display form, so "Unity Ads"
        // carries a space and capitals.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Tapjoy", list.getAdapter().getItem(0));
        assertEquals("Unity Ads", list.getAdapter().getItem(1));
        assertEquals("Vungle", list.getAdapter().getItem(2));
    }

    @Test
    public void serverDownShowsTheReloadDialog() throws Exception {
        server = AdServer.start();
        // The server is stopped right after starting, so the unit's request fails and the screen
        // offers a reload dialog.
        server.stop();
        ZaldatraTestActivity screen = openList("reward_unit");
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button retries; the wait ends when a new dialog replaces the first, and the
        // screen stays open.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertFalse(screen.isFinishing());

        // The negative button of the second dialog gives up, and the screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.until(screen::isFinishing);
    }

    @Test
    public void mediationScreenFetchesAndShowsOneNetworkWithoutTracking() throws Exception {
        server = AdServer.start();
        // Row 2 is the third network in the answer.
        ZaldatraMediationTestActivity screen = pick(openList("reward_unit"), 2);
        assertEquals("Vungle", ((TextView) screen.findViewById(R.id.zaldatra_sdk_network_name_text_view)).getText().toString());
        Button fetch = button(screen, R.id.zaldatra_sdk_fetch_button);
        Button show = button(screen, R.id.zaldatra_sdk_show_button);
        fetch.performClick();
        Host.until(show::isEnabled);
        // The log lines come in order: network state, SDK initialization, then download. Fetch
        // stays disabled while an ad is ready to show.
        assertEquals("Network enabled.\nzaldatra SDK initialized.\nDownload succeed.\n", log(screen));
        assertFalse(fetch.isEnabled());

        show.performClick();
        Host.until(fetch::isEnabled);
        assertEquals("Network enabled.\nzaldatra SDK initialized.\nDownload succeed.\nshow.\nRewarded. coin:10\nclose.\n",
                log(screen));
        // After the ad closes, show is disabled and fetch enabled again, ready for the next round.
        assertFalse(show.isEnabled());
        // The test screen sends no tracking: the server recorded no request across the fetch and
        // show.
        assertEquals(0, server.tracking().size());
    }

    @Test
    public void unityAdsFetchedAgainOfflineShowsTheAdItHasCached() throws Exception {
        server = AdServer.start();
        ZaldatraMediationTestActivity screen = pick(openList("reward_unit"), 1);
        Button fetch = button(screen, R.id.zaldatra_sdk_fetch_button);
        Button show = button(screen, R.id.zaldatra_sdk_show_button);
        fetch.performClick();
        Host.until(show::isEnabled);
        show.performClick();
        Host.until(fetch::isEnabled);

        // The second fetch runs with no network. It still reaches "Download succeed." and plays
        // the ad, and the log notes "Network disabled." first.
        Host.network(false);
        fetch.performClick();
        Host.until(show::isEnabled);
        show.performClick();
        Host.until(fetch::isEnabled);
        assertTrue(log(screen).endsWith("Network disabled.\nzaldatra SDK initialized.\nDownload succeed.\n"
                + "show.\nRewarded. coin:10\nclose.\n"));
    }

    @Test
    public void networkWithAnUnknownAdapterCannotBeTested() throws Exception {
        // One network whose adapter name "other" matches none that MediationAdapterFactory knows,
        // so the factory gives null.
        server = AdServer.start("{'u': {'ad_type': 'video', 'ad_networks': ["
                + "{'network_id': 7, 'name': 'other_net', 'adapter_name': 'other', 'credentials': {}}]}}");
        ZaldatraMediationTestActivity screen = pick(openList("u"), 0);
        Button fetch = button(screen, R.id.zaldatra_sdk_fetch_button);
        fetch.performClick();
        // The first fetch ends at once with this log line, and both buttons stay disabled, so the
        // network cannot be tested.
        assertTrue(log(screen).endsWith("cannot test this ad network, the adapter could not be found.\n"));
        assertFalse(fetch.isEnabled());
        assertFalse(button(screen, R.id.zaldatra_sdk_show_button).isEnabled());
    }
}
