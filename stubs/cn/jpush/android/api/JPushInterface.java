/*
 * Stand-in for JPush (cn.jpush.android.api), a push service no registry serves. There is no push
 * server here: it keeps the device's alias and tags and whether push is stopped, and answers a
 * setAliasAndTags with success on the main looper.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags == null ? new HashSet<String>() : new HashSet<>(newTags);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, newTags);
                }
            });
        }
    }
}
