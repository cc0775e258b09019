/*
 * Implements the location service on the AMap location client. onCreate builds a high-accuracy,
 * one-shot client and attaches a listener. requestLocation and forceRequestLocation start that
 * client. On success the listener records the coordinates in the shared
 * LocationService.sLastLatLongPoint and passes a MapLocation to the registered callback; on
 * failure it reports the error code and coordinates. onDestroy stops and releases the client.
 * Reverse geocoding of point lists is handed to a fresh ObtainLocationHelper.
 */
package com.bellaza.lib.location;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.bellaza.lib.comm.framework.location.ALocationService;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.bellaza.lib.comm.framework.location.bean.LatLongCustomPoint;
import com.bellaza.lib.comm.framework.location.bean.MapLocation;

import java.util.List;

/**
 * 高德定位
 */
public class ALocationServiceImpl extends ALocationService {
    private static final String TAG = "ALocationServiceImpl";
    /**
     * The field is static, so it is shared by every instance and holds the application context
     * assigned in onCreate.
     */
    private static Context mContext;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * May be null, in which case results still update the shared last point but reach no caller.
     * It is read when each callback fires, so it can be set after onCreate.
     */
    private OnAMapLocatedListener mOnAMapLocatedListener;

    @Override
    public void onCreate() {
        // Must run before any start request; until then mLocationClient is null and
        // startMapLocation does nothing.
        mContext = getApplicationContext();
        initAMap();
    }

    @Override
    public void setLocationListener(OnAMapLocatedListener listener) {
        mOnAMapLocatedListener = listener;
    }

    @Override
    public void onDestroy() {
        // The null check makes repeated calls harmless. After this, start requests are no-ops
        // until onCreate runs again.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    private void initAMap() {
        mLocationClient = new AMapLocationClient(mContext);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode, so each startLocation call delivers a single fix instead of continuous
        // updates.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Hands the event to VdsAgent before the app's own handling.
                VdsAgent.onLocationChanged(this, amapLocation);

                // A null result is dropped with no callback to the listener.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //定位成功回调信息，设置相关消息
                        LocationService.sLastLatLongPoint.longitude = amapLocation.getLongitude();
                        LocationService.sLastLatLongPoint.latitude = amapLocation.getLatitude();
                        if (mOnAMapLocatedListener != null) {
                            mOnAMapLocatedListener.onLocated(createMapLocation(amapLocation));
                        }

                    } else {
                        //定位失败，回调错误码和坐标
                        if (mOnAMapLocatedListener != null) {
                            mOnAMapLocatedListener.onFailed(amapLocation.getErrorCode(), new LatLongCustomPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
                        }
                    }
                }
            }
        });

    }


    /**
     * Copies the AMap result field by field into MapLocation, the bean handed to listeners.
     * Latitude and longitude are wrapped in a LatLongCustomPoint.
     */
    private MapLocation createMapLocation(AMapLocation amapLocation) {
        MapLocation mapLocation = new MapLocation();
        mapLocation.locationType = amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
        mapLocation.locationDetail = amapLocation.getLocationDetail();//定位信息
        mapLocation.errorCode = amapLocation.getErrorCode();
        mapLocation.errorInfo = amapLocation.getErrorInfo();
        //定位信息

        mapLocation.country = amapLocation.getCountry();//国家信息
        mapLocation.address = amapLocation.getAddress();
        mapLocation.province = amapLocation.getProvince();//省信息
        mapLocation.city = amapLocation.getCity();//城市信息
        mapLocation.district = amapLocation.getDistrict();//城区信息
        mapLocation.cityCode = amapLocation.getCityCode();
        mapLocation.adCode = amapLocation.getAdCode();
        mapLocation.poiName = amapLocation.getPoiName();
        mapLocation.latLongCustomPoint = new LatLongCustomPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
        mapLocation.satellites = amapLocation.getSatellites();
        mapLocation.street = amapLocation.getStreet();//街道信息
        mapLocation.streetNum = amapLocation.getStreetNum();//街道门牌号信息
        mapLocation.isOffset = amapLocation.isOffset();
        mapLocation.aoiName = amapLocation.getAoiName();

        mapLocation.accuracy = amapLocation.getAccuracy();//获取精度信息
        mapLocation.bearing = amapLocation.getBearing();
        mapLocation.altitude = amapLocation.getAltitude();//获取海拔高度
        mapLocation.speed = amapLocation.getSpeed();//获取速度，单位为m/s
        mapLocation.provider = amapLocation.getProvider();//获取定位提供者

        return mapLocation;
    }

    /**
     * @return 判断GPS模块是否开启
     */
    @Override
    public boolean isGpsEnabled() {
        // Always returns false, so requestLocation always falls through to forceRequestLocation.
        return false;
    }

    @Override
    public void requestLocation() {
        // Since isGpsEnabled is false, this branch always runs.
        if (!isGpsEnabled()) {
            forceRequestLocation();
        }
    }

    /**
     * 强制开启定位
     */
    @Override
    public void forceRequestLocation() {
        startMapLocation();
    }


    private void startMapLocation() {
        // Does nothing before onCreate or after onDestroy.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void getLocationInfoAsync(Context context, List<LatLongCustomPoint> latLongPoints, OnResultListener listener) {
        // Each call gets a new helper, because the helper keeps its list and listener as instance
        // fields.
        ObtainLocationHelper obtainLocationHelper = new ObtainLocationHelper();
        obtainLocationHelper.getLocationInfoAsync(context, latLongPoints, listener);
    }

    @Override
    public LatLongCustomPoint getLastLatLongPoint() {
        // Returns the shared object itself, so the caller sees later updates made by the location
        // callback.
        return LocationService.sLastLatLongPoint;
    }

    /**
     * 判断GPS或网络是否打开
     */
    @Override
    public boolean isGpsOrNetworkProviderEnabled(Context context) {
        try {
            // Returns false when the system service is missing.
            LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // 获取手机打开的可用的provider
                boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetWorkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // 判断是否至少有一个provider是开启状态
                return isGpsProviderEnabled || isNetWorkProviderEnabled;
            }
        } catch (Exception e) {
            // Any exception, such as a missing permission or provider, yields false.
            e.printStackTrace();
        }

        return false;
    }
}
