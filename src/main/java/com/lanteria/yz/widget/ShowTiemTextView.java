package com.lanteria.yz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that shows the code countdown on the register and bind screens.
 */
public class ShowTiemTextView extends TextView {

    public ShowTiemTextView(Context context) {
        super(context);
    }

    public ShowTiemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
