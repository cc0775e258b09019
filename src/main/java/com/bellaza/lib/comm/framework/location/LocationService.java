/*
 * Factory for ALocationService instances; its static point is shared process-wide and starts with
 * both coordinates at 0.0.
 */
package com.bellaza.lib.comm.framework.location;

import com.bellaza.lib.comm.framework.core.service.CreatorService;
import com.bellaza.lib.comm.framework.location.bean.LatLongCustomPoint;

public abstract class LocationService extends CreatorService<ALocationService> {
    public static LatLongCustomPoint sLastLatLongPoint = new LatLongCustomPoint(0.0, 0.0);
}
