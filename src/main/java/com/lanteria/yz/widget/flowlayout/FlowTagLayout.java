/*
 * setAdapter registers the observer, so reloadData runs on the first set and on every data change
 * the adapter reports. reloadData rebuilds all children together with checkedStates, whose entries
 * line up with the child indexes. A tap goes through toggle, which updates the list and each
 * child's selected state, so selector drawables in the tag views show the choice. onMeasure and
 * onLayout walk the children with the same wrapping rule, so the measured height matches the rows
 * actually placed. Any mode value other than 0 and 1 acts as multi-select.
 */
package com.lanteria.yz.widget.flowlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the views of a ListAdapter as tags, left to right, wrapping to a new row when a row is
 * full. Tapping a tag calls the click listener; in single (1) or multi (2) check mode it also
 * toggles the tag's selected state and reports the selected positions. Mode 0 selects nothing.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;

    private ListAdapter adapter;
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;
    /**
     * One entry per child at the same index; reloadData rebuilds it together with the children.
     */
    private final List<Boolean> checkedStates = new ArrayList<>();
    /**
     * Held in a field so the same observer can be unregistered when the adapter is replaced.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int tagMode) {
        this.tagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered so its later changes no longer rebuild this layout.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reloadData();
    }

    private void reloadData() {
        // Views and states are cleared together to keep their indexes in step. Every view is
        // created anew, since null is passed as the convertView.
        removeAllViews();
        checkedStates.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            // Initial selection comes only from adapters that implement OnInitSelectedPosition,
            // and it is dropped in mode 0.
            boolean selected = adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i);
            checkedStates.add(tagCheckMode != FLOW_TAG_CHECKED_NONE && selected);
            child.setSelected(checkedStates.get(i));
            // measure and layout cast to MarginLayoutParams, so each tag is added with fresh
            // zero-margin params. This replaces any params the adapter's view carried.
            addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle runs before the click listener, so the listener already sees the
                    // new selected state.
                    if (tagCheckMode != FLOW_TAG_CHECKED_NONE) {
                        toggle(position);
                    }
                    if (onTagClickListener != null) {
                        onTagClickListener.onItemClick(FlowTagLayout.this, child, position);
                    }
                }
            });
        }
    }

    private void toggle(int position) {
        // The new value is taken before single mode clears everything, so tapping the selected tag
        // deselects it. States [F, T, F] with a tap on 1 end all false; a tap on 0 instead gives
        // [T, F, F].
        boolean checked = !checkedStates.get(position);
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.set(i, false);
                getChildAt(i).setSelected(false);
            }
        }
        checkedStates.set(position, checked);
        getChildAt(position).setSelected(checked);
        if (onTagSelectListener != null) {
            // The listener gets every selected position in ascending order; the list is empty when
            // nothing is selected.
            List<Integer> selectedList = new ArrayList<>();
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) selectedList.add(i);
            }
            onTagSelectListener.onItemSelect(this, selectedList);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width a row may use inside the padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so all tags stay on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps when the tag would overflow the row, but never before a row's first tag, so a
            // tag wider than maxWidth gets a row of its own. Example: maxWidth 300 and tags 120
            // wide give rows of 240 and 120, and a width of 240.
            if (!unbounded && lineWidth + childWidth > maxWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is only added after the loop, because rows are closed only when the next
        // tag wraps.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout works in coordinates relative to this view, so the right limit is the width minus
        // the right padding.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same wrap rule as onMeasure: left > getPaddingLeft() means the row already holds
            // a tag.
            if (left + childWidth > maxRight && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // The child goes inside its margin box, with the box's width and height taken from the
            // measured size.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These three overrides make sure every child, whether inflated or added without params,
        // carries the MarginLayoutParams that onMeasure and onLayout cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
