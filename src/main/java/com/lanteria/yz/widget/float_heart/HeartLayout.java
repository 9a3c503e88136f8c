/*
 * Each addFavor call adds a new heart character anchored at the bottom centre, in one of four
 * colours picked at random. It animates it up by the layout's height (at least 300 px), drifts it
 * sideways by -60 to 59 px, and fades it out over 1.5 s, speeding up as it goes. The end action
 * then removes it. Calls are independent, so quick taps put several hearts in flight at once.
 */
package com.lanteria.yz.widget.float_heart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Floating hearts: each addFavor adds a heart at the bottom that rises, fades and is removed.
 */
public class HeartLayout extends RelativeLayout {

    private static final int[] COLORS = {Color.RED, Color.MAGENTA, 0xFFFF9800, 0xFFE91E63};
    /**
     * One generator serves both the colour choice and the sideways drift.
     */
    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextSize(24);
        heart.setTextColor(COLORS[random.nextInt(COLORS.length)]);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // getHeight is 0 before layout, so the max still gives a 300 px rise. nextInt(120) - 60
        // spans -60 to 59.
        heart.animate()
                .translationY(-Math.max(getHeight(), 300))
                .translationX(random.nextInt(120) - 60)
                .alpha(0f)
                .setDuration(1500)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the heart when its animation ends keeps finished hearts from
                        // piling up as children.
                        removeView(heart);
                    }
                });
    }
}
