/*
 * Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming), a camera and
 * live-push device service no registry serves. No camera is opened and nothing is encoded or
 * sent; the manager reports the states a working session goes through on the main looper:
 * READY once resumed, CONNECTING then STREAMING on startStreaming, SHUTDOWN on pause.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private static final int MAX_ZOOM = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private boolean prepared;
    private boolean ready;
    private boolean streaming;
    private boolean muted;
    private int zoom;

    /** preview is the app's camera preview view (a GLSurfaceView in the SDK). */
    public MediaStreamingManager(Context context, AspectFrameLayout afl, View preview, AVCodecType type) {
    }

    public boolean prepare(CameraStreamingSetting camSetting, MicrophoneStreamingSetting micSetting,
                           Object watermarkSetting, StreamingProfile profile) {
        this.cameraSetting = camSetting;
        this.profile = profile;
        prepared = true;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public boolean resume() {
        if (!prepared) {
            return false;
        }
        ready = true;
        report(StreamingState.READY);
        return true;
    }

    public void pause() {
        ready = false;
        streaming = false;
        report(StreamingState.SHUTDOWN);
    }

    public synchronized boolean startStreaming() {
        if (!ready || streaming) {
            return false;
        }
        streaming = true;
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    public synchronized boolean stopStreaming() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean switchCamera() {
        return ready;
    }

    public void notifyActivityOrientationChanged() {
    }

    public boolean isZoomSupported() {
        return true;
    }

    public int getZoom() {
        return zoom;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public void setZoomValue(int value) {
        zoom = Math.max(0, Math.min(MAX_ZOOM, value));
    }

    /** Ends the session for good: no state is reported after this. */
    public void destroy() {
        ready = false;
        streaming = false;
        prepared = false;
        stateListener = null;
        sessionListener = null;
    }

    private void report(final StreamingState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, null);
                }
            }
        });
    }
}
