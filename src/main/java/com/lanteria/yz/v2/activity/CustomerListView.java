/*
 * A ListView that measures to the full height of its rows instead of a bounded viewport, by
 * replacing the height spec in onMeasure.
 */
package com.lanteria.yz.v2.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CustomerListView extends ListView {

        public CustomerListView(Context context) {
            super(context);
        }
        public CustomerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomerListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Integer.MAX_VALUE >> 2 is the largest size the MeasureSpec size bits can hold, so
            // with AT_MOST the ListView sums the heights of all its rows.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }


}
