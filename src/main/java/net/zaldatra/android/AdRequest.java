package net.zaldatra.android;

import android.content.Context;
import android.net.Uri;

/**
 * Asks the ad server for a unit: GET {server}/ad?unit_id=... The server's address is the system
 * property "zaldatra.server" (e.g. http://127.0.0.1:8080).
 */
public class AdRequest {

    public static final String SERVER_SETTING = "zaldatra.server";

    private final String mUnitId;

    public AdRequest(Context context, String unitId) {
        mUnitId = unitId;
    }

    String getUrl() {
        return System.getProperty(SERVER_SETTING) + "/ad?unit_id=" + Uri.encode(mUnitId);
    }
}
