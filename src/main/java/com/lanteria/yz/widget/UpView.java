/*
 * Sets up a ViewFlipper whose incoming view slides up from below while the outgoing one slides up
 * out of view. setViews replaces the children and runs the flip timer only when there is more than
 * one view.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * The headline ticker: the given item views scroll up one after the other.
 */
public class UpView extends ViewFlipper {

    /**
     * Both values are in milliseconds: one flip every 3 s, each slide taking 0.5 s.
     */
    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    public UpView(Context context) {
        this(context, null);
    }

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming view starts one of its own heights below and ends in place. The outgoing
        // view moves from in place to one height above. The equal durations make the two move as
        // one.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setViews(List<View> views) {
        // A null or empty list leaves the current views and the flipping state untouched.
        if (views == null || views.size() == 0) {
            return;
        }
        // Flipping stops before the children change, so the timer never advances over a
        // half-filled list.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        // A single view stays still. Since flipping was stopped above, going from several views to
        // one ends the ticking.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
