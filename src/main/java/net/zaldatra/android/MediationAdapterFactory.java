/*
 * Maps the server's adapter name to a new adapter instance by exact, case-sensitive match. Any
 * other name, null included, gives null, which the caller has to check before using the result.
 */
package net.zaldatra.android;

import net.zaldatra.android.tapjoy.TapjoyAdapter;
import net.zaldatra.android.unityads.UnityAdsAdapter;
import net.zaldatra.android.vungle.VungleAdapter;

/**
 * Makes the adapter that the server's "adapter_name" names.
 */
final class MediationAdapterFactory {

    private MediationAdapterFactory() {}

    static MediationAdapterBase create(String adapterName) {
        if ("tapjoy".equals(adapterName)) return new TapjoyAdapter();
        if ("unityads".equals(adapterName)) return new UnityAdsAdapter();
        if ("vungle".equals(adapterName)) return new VungleAdapter();
        return null;
    }
}
