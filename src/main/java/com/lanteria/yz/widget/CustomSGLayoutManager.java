package com.lanteria.yz.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A StaggeredGridLayoutManager that scrolls by a fraction (speed ratio) of the finger's distance.
 */
public class CustomSGLayoutManager extends StaggeredGridLayoutManager {

    private double speedRatio = 1;

    public CustomSGLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy((int) (speedRatio * dx), recycler, state);
        if (scrolled == (int) (speedRatio * dx)) {
            return dx;
        }
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy((int) (speedRatio * dy), recycler, state);
        if (scrolled == (int) (speedRatio * dy)) {
            return dy;
        }
        return scrolled;
    }
}
