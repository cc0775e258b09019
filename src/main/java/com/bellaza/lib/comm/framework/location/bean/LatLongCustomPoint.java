/*
 * Holds a latitude/longitude pair as two public mutable doubles and formats it as text; toString
 * can be redirected through PatchProxy.
 */
package com.bellaza.lib.comm.framework.location.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LatLongCustomPoint {
    public static ChangeQuickRedirect changeQuickRedirect;
    public double latitude;
    public double longitude;

    public LatLongCustomPoint(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public String toString() {
        // When PatchProxy supports id 9548, its dispatched string replaces the local formatting.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9548, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9548, new Class[0], String.class);
        }
        StringBuilder sb = new StringBuilder();
        // Example: 1.5 and 2.0 give "lat/lng: (1.5,2.0)".
        sb.append("lat/lng: (").append(this.latitude).append(",").append(this.longitude).append(")");
        return sb.toString();
    }
}
