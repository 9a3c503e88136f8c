/*
 * Stand-in for Tencent CallSDK (com.tencent.callsdk), a call service no registry serves. Options of one call, kept as set.
 */
package com.tencent.callsdk;

public class ILVCallOption {
    private final String hostId;
    private String callTips;
    private ILVBCallMemberListener memberListener;
    private boolean imSupport;
    private int callType;

    public ILVCallOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVCallOption callTips(String tips) {
        this.callTips = tips;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        this.memberListener = listener;
        return this;
    }

    public ILVCallOption imsupport(boolean support) {
        this.imSupport = support;
        return this;
    }

    public ILVCallOption setCallType(int callType) {
        this.callType = callType;
        return this;
    }
}
