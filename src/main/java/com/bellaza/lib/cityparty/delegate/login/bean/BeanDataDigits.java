/*
 * Five string fields with no behavior, all null until they are set.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanDataDigits {

    public String base_m;
    public String base_f;
    public String volatile_m;
    public String volatile_f;
    public String plusRate;
}
