/*
 * Tells whether the device is interactive, which PowerManager reports as the screen being on; a
 * missing PowerManager counts as off.
 */
package com.lanteria.yz.activity.carpool;

import android.content.Context;
import android.os.PowerManager;

/**
 * Whether the screen is on.
 */
public class PowerManagerUtil {

    private static PowerManagerUtil instance = new PowerManagerUtil();

    public static PowerManagerUtil getInstance() {
        return instance;
    }

    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
