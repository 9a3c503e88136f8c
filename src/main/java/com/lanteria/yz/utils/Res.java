package com.lanteria.yz.utils;

import android.content.Context;

/**
 * Holds the application context for the picture picker's resource look-ups; init before picking.
 */
public class Res {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
