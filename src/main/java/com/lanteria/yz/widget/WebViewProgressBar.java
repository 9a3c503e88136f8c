/*
 * Keeps progress as a percentage and draws it as a filled rectangle from the left edge. Both
 * public calls go through animateTo, which cancels any running animation and starts from the
 * current value. So finishProgress called mid-way carries on from where the bar is: after
 * startProgress reaches 45, it animates from 45 to 100 in 200 ms. After finishing, the bar stays
 * full until startProgress is called again.
 */
package com.lanteria.yz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin bar above a web page while it loads: startProgress runs it up to 90 % while the page
 * loads, finishProgress fills it.
 */
public class WebViewProgressBar extends View {

    private final Paint paint = new Paint();
    /**
     * A percentage from 0 to 100, written only by the animator.
     */
    private float progress;
    private ValueAnimator animator;

    public WebViewProgressBar(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#008eed"));
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#008eed"));
    }

    public void startProgress() {
        // Drops back to 0 so each new load starts empty, even after a finished one.
        progress = 0f;
        animateTo(90f, 3000);
    }

    public void finishProgress() {
        animateTo(100f, 200);
    }

    private void animateTo(float target, long duration) {
        if (animator != null) {
            // Cancelling first leaves a single animator writing progress.
            animator.cancel();
        }
        // Starts from the current value, so the bar never jumps backward during finishProgress.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: on a 1080 px wide view, progress 45 fills 1080 * 45 / 100 = 486 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
