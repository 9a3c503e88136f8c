/*
 * Turns an AMap location result into multi-line text for the log: the coordinates, the accuracy in
 * metres and the address on success, or the error code and its message on failure.
 */
package com.lanteria.yz.activity.carpool;

import com.amap.api.location.AMapLocation;

/**
 * Text of a location result for the log.
 */
public class Utils {

    public static String getLocationStr(AMapLocation location) {
        // With no location there is no text, only null.
        if (location == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Error code 0 is the only success case; every other code takes the failure branch.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功\n");
            sb.append("经    度    : ").append(location.getLongitude()).append("\n");
            sb.append("纬    度    : ").append(location.getLatitude()).append("\n");
            sb.append("精    度    : ").append(location.getAccuracy()).append("米\n");
            sb.append("地    址    : ").append(location.getAddress()).append("\n");
        } else {
            sb.append("定位失败\n");
            sb.append("错误码:").append(location.getErrorCode()).append("\n");
            sb.append("错误信息:").append(location.getErrorInfo()).append("\n");
        }
        return sb.toString();
    }
}
