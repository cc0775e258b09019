/*
 * Holds one city item given at construction in a public, reassignable field.
 */
package com.bellaza.app.cityparty.main.homepage.util;

import com.bellaza.app.cityparty.main.homepage.bean.BeanCity;

public class CitySelectChangeEvent {
    public BeanCity.BeanCityItem item;

    public CitySelectChangeEvent(BeanCity.BeanCityItem item){
        this.item=item;
    }
}
