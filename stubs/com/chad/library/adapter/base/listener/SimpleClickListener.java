/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x listener.SimpleClickListener (not served by any
 * registry): an item-touch listener added to a RecyclerView with addOnItemTouchListener. A tap on
 * an item, or on a child registered with BaseViewHolder.addOnClickListener, and a long press on an
 * item are reported with the item's position in the BaseQuickAdapter's data.
 */
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    static final int CLICK = 0;
    static final int LONG_CLICK = 1;
    static final int CHILD_CLICK = 2;

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;
    private boolean longPressTaken;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return dispatch(ev, false);
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    longPressTaken = dispatch(ev, true) && SimpleClickListener.this instanceof OnItemLongClickListener;
                }
            });
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longPressTaken = false;
        }
        gestureDetector.onTouchEvent(e);
        // a long press that the long-click handler took keeps the rest of the touch, so the item's click does not follow
        return longPressTaken;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean dispatch(MotionEvent ev, boolean longPress) {
        View child = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        int position = vh.getLayoutPosition();
        if (!(vh instanceof BaseViewHolder) || position < 0 || position >= adapter.getData().size()) {
            return false;
        }
        if (longPress) {
            report(LONG_CLICK, adapter, child, position);
            return true;
        }
        for (Integer id : ((BaseViewHolder) vh).getChildClickViewIds()) {
            View target = child.findViewById(id);
            if (target != null && target.isShown() && inside(target, ev)) {
                report(CHILD_CLICK, adapter, target, position);
                return true;
            }
        }
        report(CLICK, adapter, child, position);
        return true;
    }

    private boolean inside(View view, MotionEvent ev) {
        int[] at = new int[2];
        int[] rv = new int[2];
        view.getLocationOnScreen(at);
        recyclerView.getLocationOnScreen(rv);
        float x = ev.getX() + rv[0];
        float y = ev.getY() + rv[1];
        return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
    }

    /**
     * Hands one gesture to the subclass. (Not named onItemClick etc., so the app's anonymous
     * listeners can still call their outer class's methods of those names.)
     */
    abstract void report(int kind, BaseQuickAdapter adapter, View view, int position);
}
