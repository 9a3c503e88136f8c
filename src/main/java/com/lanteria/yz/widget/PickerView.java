/*
 * Draws up to five entries around the selected index and moves that index as the finger drags.
 * mMoveLen holds the drag offset in pixels from the resting position. On each move event, whole
 * item heights are turned into index steps. On release the offset snaps back to zero and the
 * listener gets the selected text. A null or empty list draws nothing and swallows touches.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker of texts: the selected text is drawn large in the middle with its neighbours
 * above and below; dragging up or down moves the selection, and releasing tells the listener.
 * setData keeps the list it gets and selects its first text.
 */
public class PickerView extends View {

    /**
     * Starts as an empty list rather than null; the null checks matter only if setData is passed
     * null.
     */
    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastDownY;
    /**
     * Positive when dragged down. It stays within about half a row of zero while there is a
     * neighbour to step to.
     */
    private float mMoveLen;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        // Each new list starts at its first text with no drag offset.
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /** The selected text ("" when there is none). */
    public String getText() {
        if (mDataList == null || mDataList.isEmpty()) {
            return "";
        }
        return mDataList.get(mCurrentSelected);
    }

    private float itemHeight() {
        // Five rows fill the view's height; before layout a fixed 40 px is used.
        return getHeight() > 0 ? getHeight() / 5f : 40f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float x = getWidth() / 2f;
        // The drag offset shifts every row together.
        float centerY = getHeight() / 2f + mMoveLen;
        for (int offset = -2; offset <= 2; offset++) {
            int index = mCurrentSelected + offset;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            boolean selected = offset == 0;
            // The selected text is 60% of the row height and the others 45%; a height of 250 gives
            // rows of 50 with text sizes 30 and 22.5.
            mPaint.setTextSize(selected ? h * 0.6f : h * 0.45f);
            mPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // the row's centre line.
            float baseline = centerY + offset * h - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(index), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList == null || mDataList.isEmpty()) {
            // The touch is still consumed, so the gesture is not passed on.
            return true;
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the change since the last event is added, which is why mLastDownY is
                // updated on every move.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Dragging down by more than half a row steps to the previous item and takes a row
                // off the offset: with h 50 and offset 60, the index drops by one and the offset
                // becomes 10. At the first item the offset keeps growing.
                while (mMoveLen > h / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= h;
                }
                // The same step upwards: an offset below -h/2 moves to the next item and adds a
                // row back, stopping at the last item.
                while (mMoveLen < -h / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += h;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back without animation. The listener fires on every release or cancel,
                // even when the selection did not change.
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(getText());
                }
                break;
        }
        return true;
    }
}
