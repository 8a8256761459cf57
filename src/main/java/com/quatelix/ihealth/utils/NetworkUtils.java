package com.quatelix.ihealth.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * The network state: asked once with isNetworkConnected, or followed by an instance that shows a
 * banner view while the device is offline.
 */
public class NetworkUtils {

    private BroadcastReceiver receiver;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows banner while offline and hides it while online, until unregisterReceiver. */
    public void registerReceiver(final View banner) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                banner.setVisibility(isNetworkConnected(context) ? View.GONE : View.VISIBLE);
            }
        };
        Context context = AppContext.getContext();
        banner.setVisibility(isNetworkConnected(context) ? View.GONE : View.VISIBLE);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            AppContext.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
