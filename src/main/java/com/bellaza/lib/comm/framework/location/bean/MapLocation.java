/*
 * Plain record of one location result: the point, provider, coded and text address parts, fix
 * quality and motion values, and an error code with message; unset fields keep Java defaults.
 */
package com.bellaza.lib.comm.framework.location.bean;

public class MapLocation {
    public LatLongCustomPoint latLongCustomPoint;
    public String provider;
    public double altitude;
    public String adCode;
    public String cityCode;
    public String address;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNum;
    public String poiName;
    public String aoiName;
    public float accuracy;
    public float speed;
    public float bearing;
    public boolean isOffset;
    public int locationType;
    public String locationDetail;
    public int errorCode;
    public String errorInfo;
    public int satellites;
}
