/*
 * Called after each toggle in a check mode with every selected position, ascending, possibly
 * empty.
 */
package com.lanteria.yz.widget.flowlayout;

import java.util.List;

/**
 * FlowTagLayout 的标签选中回调，selectedList 为选中标签的位置
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
