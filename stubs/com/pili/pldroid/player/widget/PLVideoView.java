/*
 * Stand-in for the Qiniu PLDroid player's PLVideoView (com.pili.pldroid.player.widget), a
 * live-stream player no registry serves. It decodes nothing: started, it shows its cover and
 * buffering views, as a player waiting for the stream does, and hides them when stopped.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;

public class PLVideoView extends FrameLayout {
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private View bufferingIndicator;
    private View coverView;
    private String videoPath;
    private int displayAspectRatio;
    private boolean playing;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void start() {
        playing = videoPath != null;
        show(coverView, playing);
        show(bufferingIndicator, playing);
    }

    public void stopPlayback() {
        playing = false;
        show(bufferingIndicator, false);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
