/*
 * Asks ConnectivityManager through the SDK's stored context, so DiscoveryManager.setContext must
 * have been called first; otherwise getContext is null and the call throws.
 */
package com.quatelix.discovery.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quatelix.discovery.main.DiscoveryManager;

/** Whether the device has a connected network. */
public class NetworkState {

	private static final NetworkState INSTANCE = new NetworkState();

	public static NetworkState getInstance() {
		return INSTANCE;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) DiscoveryManager.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null here, which reads as unavailable.
		return info != null && info.isConnected();
	}
}
