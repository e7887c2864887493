/*
 * Resolves the active network's transport in the same way as NetworkStatusProvider, but it holds
 * no state. It fetches the ConnectivityManager from the context on each resolve call and returns
 * its own nested NetworkType. It uses capabilities on API 23 and up and the legacy NetworkInfo
 * type below that. Both mapping steps are protected, so a subclass can change how a transport maps
 * to a type.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkTypeResolver {
    
    /**
     * The service is looked up on every call, so each result reflects the network active at that
     * moment. It returns null under the same conditions as the provider: no network, no
     * capabilities, not connected, or an unmapped transport.
     */
    public NetworkType resolve(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                return networkCapabilities != null ? getTypeFromCapabilities(networkCapabilities) : null;
            }
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return ((info != null) && info.isConnected()) ? getTypeFromNetworkType(info.getType()) : null;
        }
        return null;
    }

    /**
     * The first match wins, in the order ethernet, Wi-Fi, cellular, Bluetooth. A network with
     * several transports therefore reports only the earliest one in this order.
     */
    protected NetworkType getTypeFromCapabilities(NetworkCapabilities capabilities) {
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkType.CELLULAR;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return NetworkType.BLUETOOTH;
        }
        return null;
    }

    /**
     * Unknown legacy type values fall through to null.
     */
    protected NetworkType getTypeFromNetworkType(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.CELLULAR;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return NetworkType.BLUETOOTH;
            default:
                return null;
        }
    }

    /**
     * This is a separate enum from NetworkStatusProvider.NetworkType, with no labels and a
     * different constant order. Its ordinal values therefore don't line up with that enum's.
     */
    public enum NetworkType {
        WIFI, CELLULAR, ETHERNET, BLUETOOTH
    }
}
