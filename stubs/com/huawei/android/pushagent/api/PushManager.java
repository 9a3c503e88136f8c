/*
 * Stand-in for the Huawei push agent (com.huawei.android.pushagent.api), a push service no
 * registry serves. There is no push server here, so a token request gets no token.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }
}
