/*
 * Reports whether the GPS or the network location provider is switched on. A missing
 * LocationManager, or any exception while querying, gives false instead of propagating.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

	public static boolean isGpsOrNetworkProviderEnabled(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				// 检查GPS和网络定位是否开启
				boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				if (gps || network) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

}
