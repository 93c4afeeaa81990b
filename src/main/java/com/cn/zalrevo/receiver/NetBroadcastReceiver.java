/*
 * On each connectivity-change broadcast, asks ConnectivityManager for the active network and shows
 * a short toast when there is none or it is not connected. Gaining a connection shows nothing.
 */
package com.cn.zalrevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mvc.volley.com.volleymvclib.com.common.utils.CommonToast;

/**
 * Registered by HomeActivity for CONNECTIVITY_CHANGE: tells the user when no network is left.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, so null is
            // handled the same as disconnected.
            if (info == null || !info.isConnected()) {
                CommonToast.showToastShort("网络不可用，请检查网络设置");
            }
        }
    }
}
