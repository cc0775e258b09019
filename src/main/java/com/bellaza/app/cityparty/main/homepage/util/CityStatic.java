/*
 * Holds a city name and code in static fields shared process-wide.
 */
package com.bellaza.app.cityparty.main.homepage.util;

public class CityStatic {
    public static String cityName;
    public static String cityCode;
}
