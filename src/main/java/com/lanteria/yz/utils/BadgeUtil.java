/*
 * Sets the launcher badge count for the app after raising negative counts to zero. On Xiaomi
 * devices the count goes through reflection onto the notification's extra object. On other devices
 * a badge-update broadcast names the app's package and launch activity. Nothing is returned, and
 * failures are either logged or skipped.
 */
package com.lanteria.yz.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Launcher icon badge: Xiaomi takes the count on the notification, other launchers that support
 * badges get the BADGE_COUNT_UPDATE broadcast.
 */
public class BadgeUtil {

    private static final String TAG = "BadgeUtil";

    public static void setBadgeCount(Notification notification, Context context, int count) {
        if (count < 0) {
            count = 0;
        }
        // The manufacturer is compared ignoring case, and the Xiaomi branch always returns, so it
        // never also sends the broadcast, even when the reflection fails.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                // The field and method are looked up on the exact runtime classes; a missing
                // member, an access error or a null object throws and ends in the catch below.
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, count);
            } catch (Exception e) {
                Log.e(TAG, "setBadgeCount: " + e);
            }
            return;
        }
        String launcher = getLauncherClassName(context);
        // Without a launch intent or its component there is no activity class to name, so no
        // broadcast is sent.
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher);
        context.sendBroadcast(intent);
    }

    private static String getLauncherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        return launch.getComponent().getClassName();
    }
}
