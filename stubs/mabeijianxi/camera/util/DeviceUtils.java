/*
 * Stand-in for mabeijianxi small-video-record's camera.util.DeviceUtils (not served by any
 * registry): the device description the app sends as MachineVersion, read from android.os.Build,
 * and whether a location provider is switched on.
 */
package mabeijianxi.camera.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class DeviceUtils {

    /** Maker, model and Android release, e.g. "Google Pixel 7 Android 14". */
    public static String getAll() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** True when GPS or network location is enabled. */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
