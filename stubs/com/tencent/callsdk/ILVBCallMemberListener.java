/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. Camera and microphone events of call members.
 */
package com.tencent.callsdk;

public interface ILVBCallMemberListener {
    void onCameraEvent(String id, boolean isEnable);

    void onMicEvent(String id, boolean isEnable);
}
