/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. A notification about a call.
 */
package com.tencent.callsdk;

public class ILVCallNotification {
    private final int notifId;
    private final String sender;

    public ILVCallNotification(int notifId, String sender) {
        this.notifId = notifId;
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "ILVCallNotification{" + notifId + ", " + sender + "}";
    }
}
