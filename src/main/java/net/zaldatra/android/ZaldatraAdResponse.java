/*
 * Holds one parsed answer for a unit, as ZaldatraJsonParser builds it, and carries it with its
 * networks across a Parcel. writeToParcel writes the five scalar fields and then the network list,
 * each network through AdNetworkData's own writeToParcel. CREATOR reads them back in the same
 * order into a new ArrayList. The list is stored as given, and getAdNetworks returns that same
 * list.
 */
package net.zaldatra.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer for a unit: its ad type and currency, where tracking goes, and its networks
 * in the order they are tried.
 */
public class ZaldatraAdResponse implements Parcelable {

    private final String mAdType;
    private final String mCurrencyName;
    /**
     * The parser reads this with optInt, so it is 0 when the answer has no "currency_amount", as
     * in a video unit.
     */
    private final int mCurrencyAmount;
    private final String mTrackingUrl;
    /**
     * Empty when the answer has none; it is one of the query parameters a TrackingRequest carries.
     */
    private final String mTransactionId;
    private final List<AdNetworkData> mAdNetworks;

    ZaldatraAdResponse(String adType, String currencyName, int currencyAmount, String trackingUrl,
                       String transactionId, List<AdNetworkData> adNetworks) {
        mAdType = adType;
        mCurrencyName = currencyName;
        mCurrencyAmount = currencyAmount;
        mTrackingUrl = trackingUrl;
        mTransactionId = transactionId;
        mAdNetworks = adNetworks;
    }

    public String getAdType() {
        return mAdType;
    }

    public String getCurrencyName() {
        return mCurrencyName;
    }

    public int getCurrencyAmount() {
        return mCurrencyAmount;
    }

    public String getTrackingUrl() {
        return mTrackingUrl;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public List<AdNetworkData> getAdNetworks() {
        return mAdNetworks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mAdType);
        out.writeString(mCurrencyName);
        out.writeInt(mCurrencyAmount);
        out.writeString(mTrackingUrl);
        out.writeString(mTransactionId);
        // writeTypedList writes the list size and then each element, the layout readTypedList
        // below expects. The two calls must stay paired, and at the end, after the strings and the
        // int.
        out.writeTypedList(mAdNetworks);
    }

    public static final Creator<ZaldatraAdResponse> CREATOR = new Creator<ZaldatraAdResponse>() {
        @Override
        public ZaldatraAdResponse createFromParcel(Parcel in) {
            String adType = in.readString();
            String currencyName = in.readString();
            int currencyAmount = in.readInt();
            String trackingUrl = in.readString();
            String transactionId = in.readString();
            // readTypedList fills the list it is given, so an empty list is passed in. Entries
            // come back in the order they were written.
            List<AdNetworkData> adNetworks = new ArrayList<>();
            in.readTypedList(adNetworks, AdNetworkData.CREATOR);
            return new ZaldatraAdResponse(adType, currencyName, currencyAmount, trackingUrl, transactionId, adNetworks);
        }

        @Override
        public ZaldatraAdResponse[] newArray(int size) {
            return new ZaldatraAdResponse[size];
        }
    };
}
