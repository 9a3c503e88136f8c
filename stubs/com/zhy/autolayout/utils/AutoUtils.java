/*
 * Stand-in for zhy autolayout's utils.AutoUtils (not served by any registry). The original
 * rescales a view's px sizes from the design draft; with the plain dp layouts used here there is
 * nothing to rescale, so these calls leave the view as laid out.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void auto(View view) {
        autoSize(view);
    }

    public static void autoSize(View view) {
    }
}
