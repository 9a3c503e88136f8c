/*
 * Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming), a camera and
 * live-push device service no registry serves. Starts the streaming environment.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
