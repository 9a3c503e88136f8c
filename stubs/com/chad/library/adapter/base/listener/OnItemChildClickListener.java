/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x listener.OnItemChildClickListener (not served by any registry):
 * a SimpleClickListener that reports only a tap on a child registered with addOnClickListener.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends SimpleClickListener {
    @Override
    void report(int kind, BaseQuickAdapter adapter, View view, int position) {
        if (kind == CHILD_CLICK) {
            onSimpleItemChildClick(adapter, view, position);
        }
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
