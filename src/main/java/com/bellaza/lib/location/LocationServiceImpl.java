/*
 * Supplies ALocationServiceImpl as the concrete service created through LocationService's factory
 * method.
 */
package com.bellaza.lib.location;

import com.bellaza.lib.comm.framework.location.ALocationService;
import com.bellaza.lib.comm.framework.location.LocationService;

/**
 * 定位的真实服务
 */
public class LocationServiceImpl extends LocationService {

    @Override
    protected ALocationService newRealService() {
        return new ALocationServiceImpl();
    }
}
