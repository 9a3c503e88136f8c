/*
 * Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk), a push service no registry serves.
 * There is no push server here: registering keeps the app id, and there are no push
 * notifications to clear.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String appId;

    public static void registerPush(Context context, String id, String appKey) {
        appId = id;
    }

    public static void clearNotification(Context context) {
    }
}
