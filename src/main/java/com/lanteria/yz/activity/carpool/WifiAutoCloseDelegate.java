package com.lanteria.yz.activity.carpool;

import android.content.Context;
import android.util.Log;

/**
 * Notes when a location fails with the screen off and no wifi, the case where the phone closed the
 * wifi to save power; the service keeps running and tries again on the next interval.
 */
public class WifiAutoCloseDelegate implements IWifiAutoCloseDelegate {

    private static final String TAG = "WifiAutoCloseDelegate";
    private boolean failedWhileScreenOff;

    @Override
    public boolean isUseful(Context context) {
        return true;
    }

    @Override
    public void initOnServiceStarted(Context context) {
        failedWhileScreenOff = false;
    }

    @Override
    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAva) {
        failedWhileScreenOff = false;
    }

    @Override
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiCon) {
        // 4 = network error of the AMap client
        if (errorCode == 4 && !isScreenOn && !isWifiCon) {
            failedWhileScreenOff = true;
            Log.e(TAG, "location failed: screen off, wifi closed");
        }
    }
}
