/*
 * Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming), a camera and
 * live-push device service no registry serves. Asked what to do on session events.
 */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int code);

    boolean onRestartStreamingHandled(int code);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);
}
