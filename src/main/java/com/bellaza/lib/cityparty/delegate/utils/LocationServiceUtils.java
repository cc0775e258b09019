/*
 * Runs a one-shot location request through the LocationService found in ServiceManager. Successful
 * fixes are posted on the default EventBus as a ChatLocationEvent before they go to an optional
 * listener. Each call creates its own ALocationService, installs a wrapping listener, then starts
 * a forced or a normal request depending on isForce. The wrapper destroys that instance after its
 * first success or failure callback.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import com.in66.inchat.lib.location.ChatLocationEvent;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.location.ALocationService;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.bellaza.lib.comm.framework.location.bean.LatLongCustomPoint;
import com.bellaza.lib.comm.framework.location.bean.MapLocation;

import org.greenrobot.eventbus.EventBus;

public class LocationServiceUtils {

    public static void requestLocationWithPostEvent(boolean isForce, final ALocationService.OnAMapLocatedListener listener) {
        LocationService locationService = (LocationService) ServiceManager.get().findServiceByInterface(LocationService.class.getName());
        final ALocationService aLocationService = locationService.newInstance();
        aLocationService.setLocationListener(new ALocationService.OnAMapLocatedListener() {
            @Override
            public void onLocated(MapLocation aMapLocation) {
                ChatLocationEvent beanLocation = new ChatLocationEvent();
                // A fix without coordinates still posts an event with errorCode 0, leaving
                // latitude and longitude at the values ChatLocationEvent starts with.
                if (aMapLocation.latLongCustomPoint != null) {
                    beanLocation.latitude = aMapLocation.latLongCustomPoint.latitude;
                    beanLocation.longitude = aMapLocation.latLongCustomPoint.longitude;
                }
                beanLocation.errorCode = 0;
                EventBus.getDefault().post(beanLocation);
                if (listener != null) {
                    listener.onLocated(aMapLocation);
                }
                aLocationService.destroy();
            }

            @Override
            public void onFailed(int errorCode, LatLongCustomPoint aMapLocation) {
                if (listener != null) {
                    listener.onFailed(errorCode, aMapLocation);
                }
                aLocationService.destroy();
            }
        });
        if (isForce) {
            aLocationService.forceRequestLocation();
        } else {
            aLocationService.requestLocation();
        }
    }
}
