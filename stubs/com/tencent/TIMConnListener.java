/*
 * Stand-in for the Tencent IM SDK (com.tencent.TIM*), a host service no registry serves in this
 * API. Connection state of the IM link.
 */
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
