/*
 * Reports whether the location service holds a cached fix, treating a latitude or longitude of
 * exactly 0.0 as no fix.
 */
package com.in66.inchat.delegate.util;

import com.bellaza.lib.comm.framework.location.LocationService;

public class GpsUtil {


    /**
     * 检测是否可获取到GPS位置
     */
    public static boolean hasGps() {
        if (LocationService.sLastLatLongPoint.latitude != 0.0
                && LocationService.sLastLatLongPoint.longitude != 0.0)
            return true;
        else
            return false;
    }
}
