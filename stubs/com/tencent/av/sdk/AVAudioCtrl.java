/*
 * Stand-in for the Tencent AV engine's audio control (com.tencent.av.sdk), a device service no
 * registry serves: it keeps the chosen output (0 earpiece, 1 speaker).
 */
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private int outputMode = 1;

    public boolean setAudioOutputMode(int mode) {
        outputMode = mode;
        return true;
    }
}
