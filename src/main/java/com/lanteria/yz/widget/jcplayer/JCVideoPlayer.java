/*
 * Stacks a VideoView, the cover, title, back and start buttons, and the bottom bar in a
 * FrameLayout. setState is the one place that sets their visibility and drives the VideoView, so
 * clicks, media callbacks and releaseAllVideos all go through it. The static currentPlayer marks
 * the instance that plays. Starting another player first resets the old one to NORMAL, which stops
 * it and clears the mark. While PLAYING, progressTask polls the position every 500 ms on the main
 * thread. setUp has to come before the start click, because without a url the click does nothing.
 */
package com.lanteria.yz.widget.jcplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;

/**
 * Video player view over android.widget.VideoView: a cover picture (ivThumb) with a start button
 * (ivStart), a back button (ivBack), the title and a bottom progress bar (pbBottom).
 * Clicking ivStart plays the URL given to setUp; clicking the playing video pauses it, and
 * ivStart resumes it. Only one player plays at a time; releaseAllVideos stops it.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    /**
     * setState handles these six values; any other value falls to the default branch and acts like
     * NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    /** Paused; also what a screen sets when it is left. */
    public static final int STATE_PAUSE = 5;
    public static final int STATE_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** The player that plays now, if any. */
    private static JCVideoPlayer currentPlayer;

    /**
     * setState overwrites the visibility of these public views on every state change.
     */
    public ImageView ivStart;
    public ImageView ivThumb;
    public ImageView ivBack;
    public ProgressBar pbBottom;

    private VideoView videoView;
    private TextView titleText;
    private LinearLayout durationLayout;
    private LinearLayout titleLayout;

    private String url;
    private int state = STATE_NORMAL;
    private boolean isLived;
    private boolean fromReview;

    /**
     * Tied to the main looper, so progress updates always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The duration check keeps the division from running before the length is known.
            // Example: 30000 ms into a 120000 ms video gives 25.
            if (state == STATE_PLAYING && videoView.getDuration() > 0) {
                pbBottom.setProgress(videoView.getCurrentPosition() * 100 / videoView.getDuration());
            }
            if (state == STATE_PLAYING) {
                // Re-posts itself only while PLAYING, so leaving that state ends the polling at
                // the next tick.
                handler.postDelayed(this, 500);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Children are drawn in the order added, so the video sits lowest, the cover covers it,
        // and the buttons and bar lie on top.
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivThumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        // The 96 px left padding leaves room for the 96 px back button in the same corner.
        titleText.setPadding(96, 24, 24, 24);
        addView(titleText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.placeholder_back);
        addView(ivBack, new LayoutParams(96, 96, Gravity.TOP | Gravity.START));

        ivStart = new ImageView(context);
        ivStart.setImageResource(R.drawable.click_video_play_selector);
        addView(ivStart, new LayoutParams(144, 144, Gravity.CENTER));

        pbBottom = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pbBottom.setMax(100);
        addView(pbBottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, Gravity.BOTTOM));

        ivStart.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        videoView.setOnClickListener(this);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only if the player is still preparing. If it was reset before
                // the video became ready, it stays stopped.
                if (state == STATE_PREPARING) {
                    setState(STATE_PLAYING);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener.
                return true;
            }
        });
    }

    /** Sets the video to play and its title; the cover stays until ivStart is clicked. */
    public void setUp(String url, String title) {
        this.url = url;
        titleText.setText(title);
        // NORMAL stops any playback and brings the cover back, so calling setUp again on a reused
        // row resets it.
        setState(STATE_NORMAL);
    }

    /**
     * As setUp(url, title), loading the cover picture; the list row's duration and title layouts
     * are hidden while the video plays.
     */
    public void setUp(String url, String thumbUrl, String title, LinearLayout durationLayout,
                      LinearLayout titleLayout, String objectId) {
        this.durationLayout = durationLayout;
        this.titleLayout = titleLayout;
        // The cover is requested first; the state reset then makes it visible.
        GlideUtils.loadPic(getContext(), thumbUrl, ivThumb);
        setUp(url, title);
    }

    /** A replay of a past live: it has a timeline again. */
    public void setFromReview() {
        // fromReview is never cleared here. A later setIsLived(true) therefore still keeps the bar
        // visible.
        fromReview = true;
        pbBottom.setVisibility(View.VISIBLE);
    }

    /** A live stream has no timeline: the bottom progress is hidden. */
    public void setIsLived(boolean isLived) {
        this.isLived = isLived;
        // Only a live stream that is not a replay hides the bar.
        pbBottom.setVisibility(isLived && !fromReview ? View.GONE : View.VISIBLE);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_PREPARING:
                ivThumb.setVisibility(View.GONE);
                ivStart.setVisibility(View.GONE);
                showRowLayouts(false);
                break;
            case STATE_PLAYING:
                ivThumb.setVisibility(View.GONE);
                ivStart.setVisibility(View.GONE);
                showRowLayouts(false);
                // PLAYING is reached from the prepared callback or when resuming from pause; start
                // is called only if the video is not already running.
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
                // Removing before posting keeps a single progressTask chain running.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                break;
            case STATE_PAUSE:
                // The cover stays hidden while paused, and polling ends because the state is no
                // longer PLAYING.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                ivStart.setImageResource(R.drawable.click_video_play_selector);
                ivStart.setVisibility(View.VISIBLE);
                break;
            case STATE_NORMAL:
            case STATE_COMPLETE:
            case STATE_ERROR:
            default:
                handler.removeCallbacks(progressTask);
                // stopPlayback ends the video, so a later start click loads the url again through
                // setVideoURI.
                videoView.stopPlayback();
                ivThumb.setVisibility(View.VISIBLE);
                ivStart.setImageResource(R.drawable.click_video_play_selector);
                ivStart.setVisibility(View.VISIBLE);
                pbBottom.setProgress(0);
                showRowLayouts(true);
                // Clears the static mark only if it points at this player, so resetting an idle
                // player leaves the playing one marked.
                if (currentPlayer == this) {
                    currentPlayer = null;
                }
                break;
        }
    }

    private void showRowLayouts(boolean show) {
        if (durationLayout != null) {
            durationLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (titleLayout != null) {
            titleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivStart) {
            if (url == null || url.length() == 0) {
                return;
            }
            // Resuming skips setVideoURI, so playback goes on from the paused position.
            if (state == STATE_PAUSE) {
                setState(STATE_PLAYING);
                return;
            }
            // Any other player is stopped first, so at most one plays.
            if (currentPlayer != null && currentPlayer != this) {
                currentPlayer.setState(STATE_NORMAL);
            }
            currentPlayer = this;
            videoView.setVideoURI(Uri.parse(url));
            // The URI is loaded first; the prepared callback later finds PREPARING and switches to
            // PLAYING.
            setState(STATE_PREPARING);
        } else if (v == videoView) {
            // A tap on the video pauses only while playing; taps in other states are ignored.
            if (state == STATE_PLAYING) {
                setState(STATE_PAUSE);
            }
        } else if (v == ivBack) {
            // The back button works only when the context is an Activity.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        }
    }

    /** Stops the video that plays now (a page or screen changed). */
    public static void releaseAllVideos() {
        // Does nothing when no player is marked as playing.
        if (currentPlayer != null) {
            currentPlayer.setState(STATE_NORMAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Polling stops on detach even for a player that is not current. The current one is also
        // reset so that no playback continues off screen.
        handler.removeCallbacks(progressTask);
        if (currentPlayer == this) {
            setState(STATE_NORMAL);
        }
    }
}
