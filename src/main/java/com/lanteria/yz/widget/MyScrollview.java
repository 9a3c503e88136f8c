/*
 * Checks on every scroll change whether the view now sits at the top or at the bottom. It calls
 * the listener only when the view moves into one of those states. The two flags hold the previous
 * state, so further scroll events at the same edge do not call again.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it has been scrolled to the top or to the bottom
 * (the screens load the next page at the bottom).
 */
public class MyScrollview extends ScrollView {

    private ISmartScrollChangedListener mSmartScrollChangedListener;
    /**
     * Starting as "at top" means onScrolledToTop fires only after the view has left the top and
     * come back.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean top = getScrollY() == 0;
        // The view counts as at the bottom when the scroll offset plus the inner height (view
        // height less vertical padding) reaches the first child's height. With a 2000 px child, an
        // 800 px view and no padding, that holds from scrollY 1200.
        boolean bottom = getChildCount() > 0
                && getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight();
        if (mSmartScrollChangedListener != null) {
            // Top is checked first, so when content fits entirely, only onScrolledToTop fires for
            // that event.
            if (top && !isScrolledToTop) {
                mSmartScrollChangedListener.onScrolledToTop();
            } else if (bottom && !isScrolledToBottom) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
        // The flags are stored even without a listener, so a listener set later is not called for
        // the edge the view already sits at.
        isScrolledToTop = top;
        isScrolledToBottom = bottom;
    }
}
