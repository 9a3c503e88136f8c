package com.lanteria.yz.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Light status bar for the white title bars: a white bar with dark icons (Android 6 and later;
 * older versions keep their bar).
 */
public class StatusBarUtils {

    public static void setStatusBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            Activity activity = (Activity) context;
            StatusBarCompat.compat(activity, Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
