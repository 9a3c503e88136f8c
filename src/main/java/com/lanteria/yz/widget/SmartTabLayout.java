/*
 * Puts a horizontal TabStrip inside a HorizontalScrollView. setViewPager fills the strip with one
 * TextView per adapter page and hooks a page listener that calls select. select recolours the
 * titles, records the selected index in the strip, and scrolls that tab to the middle. The strip's
 * onDraw then paints a divider after every tab except the last, plus an underline under the
 * selected tab. Clicking a tab only changes the pager's page, so taps and swipes both reach select
 * through onPageSelected.
 */
package com.lanteria.yz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrolling row of tabs over a ViewPager: one tab per page, titled with the adapter's page title.
 * Clicking a tab shows its page; the selected tab is underlined and scrolled into view.
 * Thin dividers stand between the tabs in the divider colours.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#008eed");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport keeps the strip at least as wide as the scroll view when there are few
        // tabs. The tabs stay wrap_content, so the spare room is left empty at the right.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The colours cycle over the dividers: with {a, b}, the dividers after tabs 0, 1 and 2 get a,
     * b and a.
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // The old pager's listener is detached first so it can no longer move the highlight of
        // this layout.
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        tabStrip.removeAllViews();
        // With no pager or no adapter the strip stays empty and no listener is added.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 16 dp of padding on each side of the title.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the viewPager field when the tab is clicked.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The listener is kept in pageListener so the next setViewPager call can remove it.
        pager.addOnPageChangeListener(pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // onPageSelected fires only on later changes, so the current page is highlighted here by
        // hand.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        tabStrip.selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // getChildAt returns null for a position with no tab, so no scroll happens then.
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a 1080 px view and a tab at left 900 and 200 wide, the target
            // is 900 - 440 = 460. smoothScrollTo keeps the target within the scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws the strip so the underline moves to the new tab.
        tabStrip.invalidate();
    }

    /** The row of tab views; draws the underline of the selected tab and the dividers. */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * By default one translucent colour is used for every divider.
         */
        private int[] dividerColors = {Color.parseColor("#20000000")};
        /**
         * The index of the underlined tab; only select writes it.
         */
        private int selected;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, so without this neither the dividers nor the
            // underline would be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float density = getResources().getDisplayMetrics().density;
            int height = getHeight();
            // Stops one short of the child count, so no divider follows the last tab.
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(dividerColors[i % dividerColors.length]);
                // Each divider is 1 dp wide and covers the middle half of the height, just right
                // of the tab.
                canvas.drawRect(child.getRight(), height / 4f, child.getRight() + density, height * 3 / 4f, paint);
            }
            View tab = getChildAt(selected);
            if (tab != null) {
                paint.setColor(SELECTED_COLOR);
                // The underline is 2 dp high, at the bottom edge, spanning the tab's full width.
                canvas.drawRect(tab.getLeft(), height - 2 * density, tab.getRight(), height, paint);
            }
        }
    }
}
