/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. An invitation to a call: who sent it and when (epoch seconds).
 */
package com.tencent.callsdk;

public class ILVIncomingNotification {
    private final String sponsorId;
    private final long timeStamp;

    public ILVIncomingNotification(String sponsorId, long timeStamp) {
        this.sponsorId = sponsorId;
        this.timeStamp = timeStamp;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
