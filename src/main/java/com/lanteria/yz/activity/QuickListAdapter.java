package com.lanteria.yz.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Type of ContentActivity's quickAdapter field: a list adapter over one item layout. The screen
 * declares the field but never fills it.
 */
abstract class QuickListAdapter extends BaseQuickAdapter {

    QuickListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
