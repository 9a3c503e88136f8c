/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. Receives call notifications.
 */
package com.tencent.callsdk;

public interface ILVCallNotificationListener {
    void onRecvNotification(int notifyId, ILVCallNotification notification);
}
