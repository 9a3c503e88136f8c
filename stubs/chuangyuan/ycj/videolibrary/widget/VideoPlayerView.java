/*
 * Stand-in for the chuangyuan ExoPlayer video library's VideoPlayerView (not served by any
 * registry): a video surface (the platform's VideoView) with a control bar along the bottom that
 * holds the full-screen button.
 */
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class VideoPlayerView extends FrameLayout {
    private final VideoView videoView;
    private final LinearLayout controlView;
    private final ImageView fullscreenButton;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int bar = (int) (40 * getResources().getDisplayMetrics().density);
        controlView = new LinearLayout(context);
        controlView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        controlView.setBackgroundColor(0x66000000);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setBackgroundColor(0xFFBDBDBD); // plain placeholder square for the full-screen button
        controlView.addView(fullscreenButton, new LinearLayout.LayoutParams(bar, bar));
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));
    }

    public View getPlaybackControlView() {
        return controlView;
    }

    public View getExoFullscreen() {
        return fullscreenButton;
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
