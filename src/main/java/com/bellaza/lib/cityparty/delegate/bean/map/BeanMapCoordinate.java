/*
 * One place's latitude and longitude, as strings, in three separate map coordinate systems.
 */
package com.bellaza.lib.cityparty.delegate.bean.map;

/**
 * <p>Desciption:第三方地图坐标</p>
 */

public class BeanMapCoordinate {
    public BeanLocation gaode; // 高德
    public BeanLocation baidu; // 百度
    public BeanLocation tencent; // 腾讯

    public static class BeanLocation {
        public String lat; // 纬度
        public String lng; // 经度
    }
}
