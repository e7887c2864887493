/*
 * Turns the unit answer's JSON text into a ZaldatraAdResponse and keeps the networks in array
 * order. A missing or mistyped required key throws JSONException: ad_networks, ad_type, or any of
 * a network's four fields.
 */
package net.zaldatra.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's answer for a unit:
 * {"ad_type", "currency_name", "currency_amount", "tracking_url", "transaction_id",
 *  "ad_networks": [{"network_id", "name", "adapter_name", "credentials": {...}}]}.
 */
public class ZaldatraJsonParser {

    public ZaldatraAdResponse parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray networks = root.getJSONArray("ad_networks");
        List<AdNetworkData> adNetworks = new ArrayList<>();
        for (int i = 0; i < networks.length(); i++) {
            JSONObject network = networks.getJSONObject(i);
            adNetworks.add(new AdNetworkData(network.getInt("network_id"), network.getString("name"),
                    network.getString("adapter_name"), network.getJSONObject("credentials")));
        }
        // optString gives "" and optInt gives 0 for an absent key. A unit without currency or
        // tracking keys therefore parses, with an empty name and amount 0.
        return new ZaldatraAdResponse(root.getString("ad_type"), root.optString("currency_name"),
                root.optInt("currency_amount"), root.optString("tracking_url"), root.optString("transaction_id"),
                adNetworks);
    }
}
