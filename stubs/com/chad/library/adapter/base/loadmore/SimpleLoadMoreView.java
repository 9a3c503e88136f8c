/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x loadmore.SimpleLoadMoreView (not served by any
 * registry): a plain footer built in code, a spinner while loading, a retry line after a failure
 * and an end line.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SimpleLoadMoreView extends LoadMoreView {
    private static final int LOADING_ID = View.generateViewId();
    private static final int FAIL_ID = View.generateViewId();
    private static final int END_ID = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout footer = new FrameLayout(parent.getContext());
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setId(LOADING_ID);
        footer.addView(loading, new FrameLayout.LayoutParams(height, height, Gravity.CENTER));
        footer.addView(line(footer, FAIL_ID, "加载失败，点击重试"));
        footer.addView(line(footer, END_ID, "无更多数据"));
        return footer;
    }

    private TextView line(ViewGroup parent, int id, String text) {
        TextView view = new TextView(parent.getContext());
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getLayoutId() {
        // Gives 0 in this stub, where the library's SimpleLoadMoreView returns its own footer
        // layout resource; here the footer exists only as the views createView builds in code, so
        // nothing can be inflated from this id.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return FAIL_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return END_ID;
    }
}
