/*
 * Builds the event's full URL once, when constructed, from the base URL and five query parameters;
 * the Context is not used.
 */
package net.zaldatra.android;

import android.content.Context;
import android.net.Uri;

/**
 * One tracking event: GET {trackingUrlBase}?type=&unit_id=&transaction_id=&network_id=&uid=
 */
public class TrackingRequest {

    private final String mUrl;

    public TrackingRequest(Context context, String unitId, String trackingType, String trackingUrlBase,
                           String transactionId, String networkId, String uid) {
        // appendQueryParameter encodes each value, so ids holding spaces or ampersands stay
        // intact. A query already on the base is kept, and these parameters are added after it.
        mUrl = Uri.parse(trackingUrlBase).buildUpon()
                .appendQueryParameter("type", trackingType)
                .appendQueryParameter("unit_id", unitId)
                .appendQueryParameter("transaction_id", transactionId)
                .appendQueryParameter("network_id", networkId)
                .appendQueryParameter("uid", uid)
                .build().toString();
    }

    String getUrl() {
        return mUrl;
    }
}
