/*
 * Stand-in for Tencent iLiveSDK's AVVideoView, one video slot of an AVRootView (a device view no
 * registry serves). No video is rendered; it keeps whose stream it shows and its settings.
 */
package com.tencent.ilivesdk.view;

import android.view.GestureDetector;

public class AVVideoView {
    private String identifier = "";
    private boolean mirror;
    private boolean dragable;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    public String getIdentifier() {
        return identifier;
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        this.gestureListener = listener;
    }
}
