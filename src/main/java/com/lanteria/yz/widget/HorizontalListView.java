/*
 * AdapterView that creates every adapter item at once and rebuilds all its children whenever the
 * adapter's data changes; there is no recycling and no scrolling. setAdapter moves the shared
 * data-set observer to the new adapter and calls reset. reset builds each child with a click
 * listener that forwards to performItemClick. onMeasure sizes children at their natural width and
 * takes the tallest child for the height, and onLayout places the children side by side from the
 * left padding.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list: the adapter's views are laid out left to right at their own width and those
 * that do not fit are cut off. Tapping an item reports it to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Both callbacks lead to the same full rebuild, so any change or invalidation recreates every
     * child.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops its later changes from rebuilding this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    private void reset() {
        // The in-layout variants avoid the layout request that removeAllViews or addView would
        // trigger for each child; a single requestLayout follows at the end.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                // convertView is always null, so every item view is built fresh on each reset.
                final View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without their own params get wrap-content width and the parent's
                    // height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Index -1 appends, which keeps adapter order; the true argument tells
                // addViewInLayout not to request a layout.
                addViewInLayout(child, -1, params, true);
                // This replaces any click listener the adapter set on the item's root view.
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per item, while the item id is read from the
                        // adapter at click time.
                        performItemClick(child, position, adapter.getItemId(position));
                    }
                });
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass call sets the width from the spec; only the height is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED width lets each child take its natural width. The height is capped at
            // the parent's size unless the parent's height is unspecified too.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With an EXACTLY height the spec stands. Otherwise the height is the tallest child plus
        // vertical padding: children of 40 and 60 px with 8 px top and bottom padding give 76.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), height + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Each child starts where the previous one ended; children running past the right edge
            // are still laid out and are simply clipped.
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public View getSelectedView() {
        // Nothing is ever selected, so there is no selected view.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
