/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. Events of a running call.
 */
package com.tencent.callsdk;

public interface ILVCallListener {
    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int iExceptionId, int errCode, String errMsg);
}
