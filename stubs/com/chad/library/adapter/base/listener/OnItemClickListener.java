/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x listener.OnItemClickListener (not served by any registry):
 * a SimpleClickListener that reports only a tap on an item.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends SimpleClickListener {
    @Override
    void report(int kind, BaseQuickAdapter adapter, View view, int position) {
        if (kind == CLICK) {
            onSimpleItemClick(adapter, view, position);
        }
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
