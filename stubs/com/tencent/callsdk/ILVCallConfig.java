/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. Settings of the call manager, kept as set.
 */
package com.tencent.callsdk;

public class ILVCallConfig {
    private ILVCallNotificationListener notificationListener;
    private boolean autoBusy;

    public ILVCallConfig setNotificationListener(ILVCallNotificationListener listener) {
        this.notificationListener = listener;
        return this;
    }

    public ILVCallConfig setAutoBusy(boolean autoBusy) {
        this.autoBusy = autoBusy;
        return this;
    }
}
