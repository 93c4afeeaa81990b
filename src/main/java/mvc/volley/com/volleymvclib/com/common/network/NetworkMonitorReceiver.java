/*
 * Turns connectivity-change broadcasts into NetworkMonitor callbacks. For each broadcast carrying
 * network info, it reads the APN, calls NetworkUtil.refreshNetwork, and reads it again. A change
 * away from NO_NETWORK reports a disconnection, a change out of it reports a connection, and any
 * other change reports a switch.
 */
package mvc.volley.com.volleymvclib.com.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkMonitor用的广播接收器
 *
 */
public class NetworkMonitorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获得网络状态改变的广播
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (netInfo != null) {
				APN oldApn = NetworkUtil.getApn();
				NetworkUtil.refreshNetwork();
				APN newApn = NetworkUtil.getApn();
				// Equal APNs before and after mean nothing is reported, so repeated broadcasts for
				// the same network stay silent.
				if (oldApn != newApn) {
					if (oldApn == APN.NO_NETWORK) {
						NetworkMonitor.getInstance().notifyConnected(newApn);
					} else if (newApn == APN.NO_NETWORK) {
						NetworkMonitor.getInstance().notifyDisconnected(oldApn);
					} else {
						NetworkMonitor.getInstance().notifyChanged(oldApn,newApn);
					}
				}
			}

		}
	}
}
