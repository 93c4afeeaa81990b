package mvc.volley.com.volleymvclib.com.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

/**
 * Keeps the current APN; NetworkMonitorReceiver refreshes it on each connectivity broadcast.
 */
public class NetworkUtil {

    /**
     * Null until the first refresh.
     */
    private static APN sApn;

    /**
     * The APN seen at the last refresh (read now if never refreshed).
     */
    public static APN getApn() {
        if (sApn == null) {
            refreshNetwork();
        }
        return sApn;
    }

    public static void refreshNetwork() {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            sApn = APN.NO_NETWORK;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            sApn = APN.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            sApn = APN.MOBILE;
        } else {
            // Connected but neither Wi-Fi nor mobile counts as OTHER.
            sApn = APN.OTHER;
        }
    }
}
