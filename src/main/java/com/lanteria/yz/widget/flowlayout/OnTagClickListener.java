/*
 * Gets the layout, the tapped tag view and its position, after any selection toggle.
 */
package com.lanteria.yz.widget.flowlayout;

import android.view.View;

/**
 * FlowTagLayout 的标签点击回调
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
