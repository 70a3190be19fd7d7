/*
 * Turns each broadcast it receives into an app-local broadcast with action
 * NETWORK_AVAILABLE_ACTION and a boolean extra under IS_NETWORK_AVAILABLE. isConnectedToInternet
 * works out that boolean from the active network at the moment the broadcast arrives.
 */
package com.obvilia.easygoDriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    public static final String NETWORK_AVAILABLE_ACTION = "com.obvilia.easygoDriver.NetworkAvailable";
    public static final String IS_NETWORK_AVAILABLE = "isNetworkAvailable";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent networkStateIntent = new Intent(NETWORK_AVAILABLE_ACTION);
        networkStateIntent.putExtra(IS_NETWORK_AVAILABLE, isConnectedToInternet(context));
        // Sending through LocalBroadcastManager keeps the result inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(networkStateIntent);
    }

    private boolean isConnectedToInternet(Context context) {
        boolean isConnectedToInternet = false;
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                // The result is false when there is no active network, when the network is not
                // connected, when context is null or when the lookup throws.
                isConnectedToInternet = activeNetwork != null && activeNetwork.isConnected();
            } catch (Exception ignored) {
            }
        }
        return isConnectedToInternet;
    }
}
