/*
 * Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming), a camera and
 * live-push device service no registry serves. Microphone settings, kept as set.
 */
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        this.bluetoothSCOEnabled = enabled;
        return this;
    }
}
