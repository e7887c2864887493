/*
 * Checks with Robolectric that NetworkStatusProvider and NetworkTypeResolver agree on the active
 * network's type. A cellular transport maps to CELLULAR in both. Ethernet takes precedence when
 * cellular, Wi-Fi and ethernet are all present. With no active network, both return null. labelOf
 * is checked too: it gives "MOBILE" for CELLULAR and an empty string for null.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);

    /**
     * Builds fresh capabilities holding only the given transports and attaches them to the
     * manager's current active network, so each test starts from its own transport set.
     */
    private void activeTransports(int... transports) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @Test
    public void bothReportTheActiveNetworksType() {
        activeTransports(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(NetworkStatusProvider.NetworkType.CELLULAR, new NetworkStatusProvider(context).getNetworkType());
        assertEquals("MOBILE", NetworkStatusProvider.NetworkType.labelOf(NetworkStatusProvider.NetworkType.CELLULAR));
        assertEquals(NetworkTypeResolver.NetworkType.CELLULAR, new NetworkTypeResolver().resolve(context));
    }

    @Test
    public void ethernetWinsOverWifiAndCellular() {
        activeTransports(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI,
                NetworkCapabilities.TRANSPORT_ETHERNET);
        assertEquals(NetworkStatusProvider.NetworkType.ETHERNET, new NetworkStatusProvider(context).getNetworkType());
        assertEquals(NetworkTypeResolver.NetworkType.ETHERNET, new NetworkTypeResolver().resolve(context));
    }

    @Test
    public void noActiveNetworkGivesNull() {
        // Marking the default network inactive and clearing the active network info leaves neither
        // class a network to read. Both must answer this case with null.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(new NetworkStatusProvider(context).getNetworkType());
        assertNull(new NetworkTypeResolver().resolve(context));
        assertEquals("", NetworkStatusProvider.NetworkType.labelOf(null));
    }
}
