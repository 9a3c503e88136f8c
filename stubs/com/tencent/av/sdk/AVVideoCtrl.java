/*
 * Stand-in for the Tencent AV engine's video control (com.tencent.av.sdk), a device service no
 * registry serves: it keeps the beauty level asked for.
 */
package com.tencent.av.sdk;

public class AVVideoCtrl {
    private float beautyParam;

    public void inputBeautyParam(float param) {
        beautyParam = param;
    }
}
