/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. Told of calls from other users.
 */
package com.tencent.callsdk;

public interface ILVIncomingListener {
    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
