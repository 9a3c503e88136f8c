/*
 * Stand-in for mabeijianxi small-video-record's camera.util.Log (not served by any registry):
 * hands each message on to android.util.Log at the same level.
 */
package mabeijianxi.camera.util;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
