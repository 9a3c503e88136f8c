package com.lanteria.yz.utils;

import android.support.v4.app.NotificationManagerCompat;

import com.lanteria.yz.app.MyApplication;

/**
 * Whether the user lets this app post notifications (the system's per-app switch).
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MyApplication.appContext).areNotificationsEnabled();
    }
}
