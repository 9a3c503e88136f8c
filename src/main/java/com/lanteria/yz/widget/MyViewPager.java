/*
 * Sizes itself to the height of the current page's registered view instead of the tallest page.
 * onMeasure measures the view stored for current with unlimited height and forces that height.
 * height keeps the last measured value, so a page without a registered view reuses it. resetHeight
 * switches the page index and reapplies height through the layout params, which requests a new
 * measure.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * A ViewPager inside a scroll view: it takes the height of the page shown (pages register their
 * views with setObjectForPosition, resetHeight applies the page's height).
 */
public class MyViewPager extends ViewPager {

    private int current;
    private int height = 0;
    private HashMap<Integer, View> childrenViews = new HashMap<Integer, View>();

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The lookup is by page index; a missing entry leaves height as it was.
        View child = childrenViews.get(current);
        if (child != null) {
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }
        // Height 0 means nothing has been measured yet, and the parent's spec is kept.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void resetHeight(int current) {
        this.current = current;
        // The index is compared with the number of registered views, not with the keys. With views
        // at 0 and 1 and current 2, the params are left alone, though current is still stored.
        if (childrenViews.size() > current) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                // height still holds the previously measured value here. setLayoutParams requests
                // a layout, and the onMeasure in that pass measures the page now in current.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            setLayoutParams(layoutParams);
        }
    }

    public void setObjectForPosition(View view, int position) {
        childrenViews.put(position, view);
    }
}
