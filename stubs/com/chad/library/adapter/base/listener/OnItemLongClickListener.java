/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x listener.OnItemLongClickListener (not served by any registry):
 * a SimpleClickListener that reports only a long press on an item.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemLongClickListener extends SimpleClickListener {
    @Override
    void report(int kind, BaseQuickAdapter adapter, View view, int position) {
        if (kind == LONG_CLICK) {
            onSimpleItemLongClick(adapter, view, position);
        }
    }

    public abstract void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
