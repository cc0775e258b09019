/*
 * Pairs a point with an optional address and identifier; radius defaults to 200 unless the caller
 * changes it.
 */
package com.bellaza.lib.comm.framework.location.bean;

public class LocationInfo {
    public LatLongCustomPoint latLongCustomPoint;
    public AddressInfo address;
    public float radius = 200;
    public String id;

    public LocationInfo(LatLongCustomPoint latLongCustomPoint) {
        this.latLongCustomPoint = latLongCustomPoint;
    }

}
