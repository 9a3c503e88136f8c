/*
 * A ScrollView that adds an elastic overscroll to its first child. While the view is at its top or
 * bottom edge, a drag shifts the child's content by 40% of the finger movement, and on release a
 * Handler loop moves it back to zero in steps. lastY is set on ACTION_DOWN in
 * onInterceptTouchEvent and updated on each move, and it supplies the drag delta. scrolling,
 * scrollOffset and scrollStep carry the return animation between Handler messages.
 */
package com.lanteria.yz.v2.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomerScrollView extends ScrollView {
    Context context;
    private View contentView;

    /***
     * 按下Y坐标，上一个事件点Y坐标
     */
    private float lastY;

    private int scrollOffset = 0;

    private boolean scrolling = false;

    private int scrollStep = 0;

    /**
     * Each message moves scrollOffset one step toward zero, sets it to zero if it overshoots, and
     * posts itself again after 5 ms until the offset is 0 or a new drag clears scrolling.
     */
    Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (scrollOffset != 0 && scrolling) {
                scrollOffset -= scrollStep;
                if ((scrollStep < 0 && scrollOffset > 0)
                        || (scrollStep > 0 && scrollOffset < 0)) {
                    scrollOffset = 0;
                }
                contentView.scrollTo(0, scrollOffset);
                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    public CustomerScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {//在所有的component都inflated后自动调用，就是说在xml中的所有的view(包括ListView等控件)都调到了我们的代码中
        if (getChildCount() > 0) {
            // Only the first child is tracked; with no children contentView stays null and
            // onTouchEvent behaves like a plain ScrollView.
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//事件拦截，如果条件满足，就把事件拦截了，不会传给子视图
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean rtn;

        if (contentView == null) {
            rtn = super.onTouchEvent(ev);
        } else {
            handleTouch(ev);
            rtn = super.onTouchEvent(ev);

        }

        return rtn;

    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                int deltaY = (int) (lastY - nowY);
                lastY = nowY;

                if (isAtEdge()) {
                    int mScroll = contentView.getScrollY();
                    // A drag is applied only while the child's offset is within ±300 px; clearing
                    // scrolling stops any return animation still running.
                    if (mScroll < 300 && mScroll > -300) {
                        contentView.scrollBy(0, (int) (deltaY * 0.4f));
                        scrolling = false;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                if (contentView.getScrollY() != 0) {
                    scrolling = true;
                    startScrollBack();
                }
                break;
        }
    }

    private boolean isAtEdge() {
        boolean atEdge = false;
        int measuredHeight = contentView.getMeasuredHeight();
        int height = this.getHeight();
        int scrollY = this.getScrollY();
        // The bottom edge is where scrollY equals the child's measured height minus this view's
        // height.
        if (scrollY == 0 || scrollY == (measuredHeight - height))
            atEdge = true;
        return atEdge;
    }

    private void startScrollBack() {
        scrollOffset = contentView.getScrollY();
        // The step is a tenth of the offset, so an offset of 95 moves 9 px per 5 ms tick; offsets
        // smaller than 10 in size use a step of ±1.
        scrollStep = ((int) (scrollOffset) / 10);
        if (scrollStep == 0) {
            scrollStep = scrollOffset > 0 ? 1 : -1;
        }
        scrollHandler.sendEmptyMessage(0);
    }
}
