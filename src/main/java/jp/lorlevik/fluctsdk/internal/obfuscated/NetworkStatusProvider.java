/*
 * Reports which transport the device's active network uses, as one of four enum values or null
 * when there is no usable connection or the transport is none of the four. The constructor
 * resolves the ConnectivityManager once and fails at once if it can't. getNetworkType then picks
 * one of two query paths by platform level: the capabilities of the active Network on API 23 and
 * up, or the legacy NetworkInfo type constant below that. The nested enum carries a string label,
 * and labelOf turns a null result into an empty string.
 */
package jp.lorlevik.fluctsdk.internal.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkStatusProvider {

    private final ConnectivityManager connectivityManager;

    /**
     * Throws IllegalStateException when the context's connectivity service is not a
     * ConnectivityManager, which includes null. This lets every later call use the field without a
     * null check.
     */
    public NetworkStatusProvider(Context context) {
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (service instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) service;
        } else {
            throw new IllegalStateException("Cannot resolve ConnectivityManager.");
        }
    }

    public enum NetworkType {
        ETHERNET("ETHERNET"),
        WIFI("WIFI"),
        /**
         * The label differs from the constant name, so labelOf(CELLULAR) yields "MOBILE" rather
         * than "CELLULAR".
         */
        CELLULAR("MOBILE"),
        BLUETOOTH("BLUETOOTH");

        private final String label;

        NetworkType(String label) {
            this.label = label;
        }
        
        /**
         * Static and null-tolerant, so a null getNetworkType result can be passed straight in and
         * comes back as "".
         */
        public static String labelOf(NetworkType type) {
            if (type == null) {
                return "";
            }
            return type.label;
        }
    }

    /**
     * Returns null when there is no active network, when its capabilities can't be read, when the
     * legacy info is absent or not connected, or when the transport matches none of the four
     * types.
     */
    public NetworkType getNetworkType() {
        // getActiveNetwork and getNetworkCapabilities need API 23 (M), so older devices fall back
        // to getActiveNetworkInfo.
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
     * The checks run in a fixed order, so a network reporting both Wi-Fi and cellular transports
     * resolves to WIFI. Ethernet wins over everything else.
     */
    private NetworkType getTypeFromCapabilities(NetworkCapabilities capabilities) {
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
     * Maps the legacy TYPE_ constants one to one. Any other type value yields null.
     */
    public NetworkType getTypeFromNetworkType(int networkType) {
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
}
