/*
 * Holds one entry of a unit's "ad_networks" list, as ZaldatraJsonParser builds it, and carries it
 * across a Parcel. writeToParcel writes the id, name, adapter name and credentials, and CREATOR
 * reads them back in that same order.
 */
package net.zaldatra.android;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad network of a unit, as the server lists it: its id, name, adapter name and credentials.
 */
public class AdNetworkData implements Parcelable {

    private final int mNetworkId;
    private final String mName;
    private final String mAdapterName;
    private final JSONObject mCredentials;

    AdNetworkData(int networkId, String name, String adapterName, JSONObject credentials) {
        mNetworkId = networkId;
        mName = name;
        mAdapterName = adapterName;
        mCredentials = credentials;
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    public String getName() {
        return mName;
    }

    public String getAdapterName() {
        return mAdapterName;
    }

    public JSONObject getCredentials() {
        return mCredentials;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mNetworkId);
        out.writeString(mName);
        out.writeString(mAdapterName);
        // Credentials must not be null here, since toString is called on them. They travel as JSON
        // text because a Parcel has no JSONObject type.
        out.writeString(mCredentials.toString());
    }

    public static final Creator<AdNetworkData> CREATOR = new Creator<AdNetworkData>() {
        @Override
        public AdNetworkData createFromParcel(Parcel in) {
            try {
                // Java evaluates arguments left to right, so these reads line up with the write
                // order above. Text that no longer parses becomes an unchecked
                // IllegalStateException, since createFromParcel cannot throw JSONException.
                return new AdNetworkData(in.readInt(), in.readString(), in.readString(), new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AdNetworkData[] newArray(int size) {
            return new AdNetworkData[size];
        }
    };
}
