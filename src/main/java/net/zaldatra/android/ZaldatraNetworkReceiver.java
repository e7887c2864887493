/*
 * Tracks the active network's type name in a static field, refreshed from ConnectivityManager on a
 * connectivity broadcast or when isConnect(Context) is called. The no-argument isConnect and
 * getNetworkName only read the stored value, so they reflect the most recent refresh, and
 * onReceive tells ZaldatraSdk when that refresh finds a network.
 */
package net.zaldatra.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ZaldatraNetworkReceiver extends BroadcastReceiver {

	private static final String UNCONNECTED = "unconnected";
	/**
	 * Holds the type name of the last active network seen, or UNCONNECTED when none was active.
	 */
	private static String sLastNetworkName;

	/**
	 * Refreshes the stored state before answering, unlike the no-argument overload.
	 */
	static boolean isConnect(Context context) {
		connectivityCheck(context);
		return isConnect();
	}

	public static boolean isConnect() {
		return !sLastNetworkName.equals(UNCONNECTED);
	}

	static String getNetworkName() {
		return sLastNetworkName;
	}
	
	private static void setLastNetwokName(String name) {
		sLastNetworkName = name;
	}
	
	private static void connectivityCheck(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network is stored as the UNCONNECTED marker, which makes isConnect return
		// false.
		if(info != null) {
			setLastNetwokName(info.getTypeName());
		}
		else {
			setLastNetwokName(UNCONNECTED);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		connectivityCheck(context);
		Vlog.d("Connectivity changed. Current network is : " + 
				ZaldatraNetworkReceiver.getNetworkName());
		// ZaldatraSdk is notified only when the refreshed state shows a network.
		if(ZaldatraNetworkReceiver.isConnect()) {
			ZaldatraSdk.onNetworkConnected();
		}
	}
}
