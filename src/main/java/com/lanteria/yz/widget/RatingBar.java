/*
 * Draws five stars, each rebuilt into the shared starPath by makeStar. Each star is painted grey
 * first, then repainted amber inside a clip as wide as its filled fraction, so starCount 2.5 shows
 * two full stars and the left half of the third. setStar and touch input both write starCount.
 * Touch only works once a listener is set, and it snaps the score to whole stars from 1 to 5.
 * onDraw and onTouchEvent compute the star size the same way: square stars of side size, with gaps
 * of size / 4 between them.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars showing a score from 0 to 5 (halves drawn as half stars). When a listener is
 * set the user can tap or drag on it to give a score in whole stars, which the listener gets.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    /**
     * The shown score, from 0 to 5, read by onDraw and compared against in onTouchEvent.
     */
    private float starCount;
    private OnRatingChangeListener onRatingChangeListener;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path is reused for every star; makeStar resets it before each one.
     */
    private final Path starPath = new Path();

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.parseColor("#dddddd"));
        fillPaint.setColor(Color.parseColor("#ffb400"));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    /** Shows the score, rounded down to a half star and kept within 0..5. */
    public void setStar(float mark) {
        // Example: 3.7 gives floor(7.4) / 2 = 3.5. For -0.3, floor(-0.6) = -1 gives -0.5, which
        // the next line clamps to 0.
        float half = (float) Math.floor(mark * 2) / 2f;
        starCount = Math.max(0, Math.min(STAR_COUNT, half));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 16 dp. The width holds five stars plus four quarter-star gaps:
        // at density 1, 16 * 5 + 4 * 16 / 4 = 96 px.
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        int width = height * STAR_COUNT + (STAR_COUNT - 1) * height / 4;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole row is 5 + 4 / 4 = 6 star sizes wide, so size is the smaller of the height and
        // width / 6. This keeps the stars inside both dimensions; a 96 x 16 view gives size 16.
        float size = Math.min(getHeight(), getWidth() / (STAR_COUNT + (STAR_COUNT - 1) / 4f));
        float gap = size / 4f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (size + gap);
            makeStar(left, size);
            canvas.drawPath(starPath, emptyPaint);
            // The fraction of star i to fill: with starCount 2.5, star 2 gets 0.5, and star 3 gets
            // -0.5, clamped to 0, so it is skipped.
            float fill = Math.max(0, Math.min(1, starCount - i));
            if (fill > 0) {
                // save and restore keep the clip to this one star.
                canvas.save();
                canvas.clipRect(left, 0, left + size * fill, size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float left, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = size / 2f;
        float outer = size / 2f;
        // The inner notches sit at 40 % of the outer radius.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Starts straight up and steps 36 degrees, alternating outer points and inner notches.
            // y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the bar only displays a score and touches get the default handling. A
        // zero width would make size 0 and the division below meaningless.
        if (onRatingChangeListener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float size = Math.min(getHeight(), getWidth() / (STAR_COUNT + (STAR_COUNT - 1) / 4f));
            // Each star plus its trailing gap spans 1.25 sizes. Example: size 16 and x = 30 give
            // floor(30 / 20) + 1 = 2 stars.
            float star = (float) Math.floor(event.getX() / (size + size / 4f)) + 1;
            // Touches left of the first star or past the last clamp to 1 or 5, so touch never
            // gives 0.
            star = Math.max(1, Math.min(STAR_COUNT, star));
            // Reports only on change, so dragging within one star does not repeat the callback. A
            // half score set by setStar, such as 2.5, differs from every whole value, so the first
            // touch then always reports.
            if (star != starCount) {
                starCount = star;
                invalidate();
                onRatingChangeListener.onRatingChange(starCount);
            }
        }
        return true;
    }
}
