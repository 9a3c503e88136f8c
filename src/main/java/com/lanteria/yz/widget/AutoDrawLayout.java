package com.lanteria.yz.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The DrawerLayout of the main screen and the live screen; the drawer is a child laid out with
 * layout_gravity "end".
 */
public class AutoDrawLayout extends DrawerLayout {

    public AutoDrawLayout(Context context) {
        super(context);
    }

    public AutoDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoDrawLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
