package com.lanteria.yz.activity.carpool;

import android.content.Context;

/**
 * Hooks of the location service for phones that drop wifi while the screen is off.
 */
public interface IWifiAutoCloseDelegate {

    boolean isUseful(Context context);

    void initOnServiceStarted(Context context);

    void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAva);

    void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiCon);
}
