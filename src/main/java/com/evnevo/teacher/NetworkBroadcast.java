/*
 * Sets Global.status from the Wi-Fi and mobile network states each time a broadcast arrives:
 * connected Wi-Fi means online, otherwise the mobile state decides.
 */
package com.evnevo.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * With no Wi-Fi info at all, no branch matches and status keeps its previous value.
 */
public class NetworkBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// getNetworkInfo can return null for a type the device lacks, so a null info becomes a
		// null state rather than an exception.
		NetworkInfo.State wifiState = wifiNetInfo != null ? wifiNetInfo
				.getState() : null;

		NetworkInfo mobileNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileState = mobileNetInfo != null ? mobileNetInfo
				.getState() : null;

		// wifi未连接时以手机网络状态为准；wifi已连接则在线
		if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED == mobileState) {

			Global.status = Global.ClientStatus.csOnline;
		} else if (wifiState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {
			// Reached when Wi-Fi is known and down and mobile is not connected, which includes a
			// null mobile state.
			Global.status = Global.ClientStatus.csOffline;
		} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
			Global.status = Global.ClientStatus.csOnline;
		}
	}
}
