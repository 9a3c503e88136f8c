/*
 * Stand-in for the chuangyuan ExoPlayer video library's ExoUserPlayer (not served by any
 * registry): plays a URI in the activity's VideoPlayerView through the platform's VideoView.
 */
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ExoUserPlayer {
    private final VideoPlayerView playerView;
    private Uri uri;
    private boolean started;

    public ExoUserPlayer(Activity activity, int reId) {
        playerView = (VideoPlayerView) activity.findViewById(reId);
    }

    public void setPlayUri(String uri) {
        this.uri = Uri.parse(uri);
        video().setVideoURI(this.uri);
    }

    public void startPlayer() {
        if (uri != null) {
            started = true;
            video().start();
        }
    }

    public void onPause() {
        if (video().isPlaying()) {
            video().pause();
        }
    }

    public void onResume() {
        if (started && !video().isPlaying()) {
            video().start();
        }
    }

    public void onDestroy() {
        started = false;
        video().stopPlayback();
    }

    public void hideControllerView() {
        playerView.getPlaybackControlView().setVisibility(View.GONE);
    }

    public void showControllerView() {
        playerView.getPlaybackControlView().setVisibility(View.VISIBLE);
    }

    private VideoView video() {
        return playerView.getVideoView();
    }
}
