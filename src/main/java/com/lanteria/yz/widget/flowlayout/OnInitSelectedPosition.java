package com.lanteria.yz.widget.flowlayout;

/**
 * Implemented by a FlowTagLayout adapter to say which tags start out selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
