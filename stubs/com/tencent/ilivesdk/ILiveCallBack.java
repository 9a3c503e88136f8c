/*
 * Stand-in for Tencent iLiveSDK (com.tencent.ilivesdk), a host service no registry serves:
 * the result of an iLive call.
 */
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
