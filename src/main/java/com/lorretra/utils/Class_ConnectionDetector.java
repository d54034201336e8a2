package com.lorretra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether the device has a network connection before they call the server.
 */
public class Class_ConnectionDetector {

    private final Context context;

    public Class_ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * Returns false when the service is missing, when no network is active, or when the active one
     * is not yet connected. It says nothing about whether the server can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
