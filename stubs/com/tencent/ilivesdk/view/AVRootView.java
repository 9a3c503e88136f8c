/*
 * Stand-in for Tencent iLiveSDK's AVRootView, the call's video surface (a device view no registry
 * serves). It shows nothing and keeps ten video slots that can be swapped and closed.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    public static final int MAX_VIEW = 10;

    private final AVVideoView[] views = new AVVideoView[MAX_VIEW];
    private boolean autoOrientation = true;

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < MAX_VIEW; i++) {
            views[i] = new AVVideoView();
        }
    }

    public AVVideoView getViewByIndex(int index) {
        return views[index];
    }

    public boolean swapVideoView(int src, int dst) {
        AVVideoView tmp = views[src];
        views[src] = views[dst];
        views[dst] = tmp;
        return true;
    }

    /** Clears the slot that shows identifier's stream; false when no slot shows it. */
    public boolean closeUserView(String identifier, int srcType, boolean bRemove) {
        for (AVVideoView view : views) {
            if (identifier != null && identifier.equals(view.getIdentifier())) {
                view.setIdentifier("");
                return true;
            }
        }
        return false;
    }

    public void setAutoOrientation(boolean auto) {
        autoOrientation = auto;
    }
}
