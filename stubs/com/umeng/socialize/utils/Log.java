/*
 * Stand-in for Umeng share (com.umeng.socialize), a share and sign-in service no registry
 * serves. Its log: hands on to android.util.Log when Config.DEBUG is set.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.Config;

public class Log {

    public static void i(String tag, String msg) {
        if (Config.DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }
}
