/*
 * Whether the device has a connected network.
 */
package com.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetInfo {

	private ConnectivityManager manager;

	public NetInfo(Context context) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * False both when there is no active network (getActiveNetworkInfo returns null) and when
	 * there is one that is not connected yet.
	 */
	public boolean isConnected() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
