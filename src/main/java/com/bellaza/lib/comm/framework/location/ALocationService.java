/*
 * Abstract location service: implementations request fixes, resolve a list of points into
 * LocationInfo results asynchronously, report provider state and keep the last point. Results come
 * back through the two nested listener interfaces, one for located or failed fixes and one for a
 * batch of resolved points with an error code.
 */
package com.bellaza.lib.comm.framework.location;

import android.content.Context;

import com.bellaza.lib.comm.framework.core.service.CommonService;
import com.bellaza.lib.comm.framework.location.bean.LatLongCustomPoint;
import com.bellaza.lib.comm.framework.location.bean.LocationInfo;
import com.bellaza.lib.comm.framework.location.bean.MapLocation;

import java.util.List;

public abstract class ALocationService extends CommonService {
    public abstract void requestLocation();

    /**
     * Results arrive later through onResultListener rather than as a return value.
     */
    public abstract void getLocationInfoAsync(Context context, List<LatLongCustomPoint> geoPoints,
            OnResultListener onResultListener);

    public abstract void setLocationListener(OnAMapLocatedListener locatedListener);

    public abstract boolean isGpsOrNetworkProviderEnabled(Context context);

    public abstract boolean isGpsEnabled();

    public abstract void forceRequestLocation();

    public abstract LatLongCustomPoint getLastLatLongPoint();

    public interface OnAMapLocatedListener {
        public void onLocated(MapLocation mapLocation);
        public void onFailed(int errCode, LatLongCustomPoint srcGeoPoint);

    }
    public interface OnResultListener {
        public void onResult(int errorCode, List<LocationInfo> list);
    }
}
