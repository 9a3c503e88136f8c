/*
 * Supplies the list library's load-more footer with its layout and with the ids of its loading,
 * failed and ended views, which the library switches between as load-more state changes.
 */
package com.lanteria.yz.activity.brvah;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lanteria.yz.R;

public final class MyLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
