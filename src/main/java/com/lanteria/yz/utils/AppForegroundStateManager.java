package com.lanteria.yz.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps which activity of the app is on screen, so code without an Activity can tell whether the
 * app is in the foreground.
 */
public class AppForegroundStateManager {

    private static AppForegroundStateManager instance;
    private WeakReference<Activity> visibleActivity;

    public static AppForegroundStateManager getInstance() {
        if (instance == null) {
            instance = new AppForegroundStateManager();
        }
        return instance;
    }

    /**
     * Called from onResume: the given activity is now the visible one.
     */
    public void onActivityVisible(Activity activity) {
        visibleActivity = new WeakReference<>(activity);
    }
}
