/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. An offline push. No push server reaches this stand-in, so none is ever made.
 */
package com.tencent;

import android.content.Context;

public class TIMOfflinePushNotification {
    /** Would show the push as a notification; no offline push is ever delivered here. */
    public void doNotify(Context context, int iconId) {
    }
}
