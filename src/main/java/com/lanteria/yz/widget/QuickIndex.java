/*
 * Draws the 26 letters stacked evenly down the view's height and maps a touch's y position to one
 * letter cell. onSizeChanged derives cellHeight, which both onDraw and onTouchEvent use, so
 * drawing and hit testing always agree. lastIndex holds the cell already reported in the current
 * gesture, which stops repeat reports while the finger stays in one cell. Lifting or cancelling
 * resets it, so the next touch reports again even on the same letter.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar at the side of a sorted list: touching or sliding over a letter reports it,
 * lifting the finger reports onUp.
 */
public class QuickIndex extends View {

    /**
     * The array index is the cell index: cell i spans y from i * cellHeight to (i + 1) *
     * cellHeight.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint paint;
    /**
     * Stays 0 until the first layout; onTouchEvent checks for that before dividing.
     */
    private float cellHeight;
    /**
     * -1 means no letter has been reported in the current gesture.
     */
    private int lastIndex = -1;
    private OnIndexChangedListener onIndexChangedListener;

    public QuickIndex(Context context) {
        this(context, null);
    }

    public QuickIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a height of 520 px gives cells 20 px high.
        cellHeight = h * 1f / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < LETTERS.length; i++) {
            // drawText takes a baseline, so the cell centre is moved down by a third of the text
            // size to roughly centre the glyph. With cells 20 high and text 24, row 0 gets y = 0 +
            // 10 + 8 = 18.
            float y = cellHeight * i + cellHeight / 2 + paint.getTextSize() / 3;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: y = 45 with cells 20 high gives (int) 2.25 = 2, the letter C. Casting
                // truncates toward zero, so y just above the top (down to -cellHeight) still maps
                // to 0.
                int index = cellHeight > 0 ? (int) (event.getY() / cellHeight) : 0;
                // Indexes past the last cell, from dragging below the bar, are ignored and
                // lastIndex is kept.
                if (index >= 0 && index < LETTERS.length && index != lastIndex) {
                    lastIndex = index;
                    if (onIndexChangedListener != null) {
                        onIndexChangedListener.onIndexChanged(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastIndex = -1;
                if (onIndexChangedListener != null) {
                    onIndexChangedListener.onUp();
                }
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the following MOVE and UP
        // events coming to this view.
        return true;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        this.onIndexChangedListener = onIndexChangedListener;
    }

    public interface OnIndexChangedListener {
        /**
         * Gets the letter string itself; onUp comes once per lift or cancel.
         */
        void onIndexChanged(String word);

        void onUp();
    }
}
