/*
 * Reports whether a wifi or a mobile-data network is connected. Both checks go through
 * isConnected, which asks ConnectivityManager for the network of a single type.
 */
package com.lanteria.yz.activity.carpool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which network is up: wifi or mobile data.
 */
public class NetUtil {

    private static NetUtil instance = new NetUtil();

    public static NetUtil getInstance() {
        return instance;
    }

    public boolean isWifiCon(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileAva(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, or no network of that type, counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
