/*
 * Plain holder for an address split into province, city, district and street.
 */
package com.bellaza.lib.comm.framework.location.bean;

public class AddressInfo {
    public String province;
    public String city;
    public String district;
    public String street;

}
