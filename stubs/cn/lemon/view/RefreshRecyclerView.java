/*
 * Stand-in for cn.lemon RefreshRecyclerView (not served by any registry): a RecyclerView inside a
 * SwipeRefreshLayout. Pulling down runs the refresh Action; dismissSwipeRefresh stops the spinner
 * and showNoMore puts the adapter's "no more" footer under the list.
 */
package cn.lemon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

public class RefreshRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipeRefresh;
    private final RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private Action refreshAction;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefresh = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefresh.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshAction != null) {
                    refreshAction.onAction();
                }
            }
        });
    }

    public void setSwipeRefreshColors(int... colors) {
        swipeRefresh.setColorSchemeColors(colors);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /** Pull-to-refresh runs this action. */
    public void addRefreshAction(Action action) {
        refreshAction = action;
        swipeRefresh.setEnabled(true);
    }

    public void dismissSwipeRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    public void showNoMore() {
        if (adapter != null) {
            adapter.showNoMore(true);
        }
    }
}
