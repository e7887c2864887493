package net.zaldatra.android;

/**
 * Display names for the network list: "unity_ads" reads "Unity Ads".
 */
final class NetworkNames {

    private NetworkNames() {}

    static String format(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.split("_")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }
}
