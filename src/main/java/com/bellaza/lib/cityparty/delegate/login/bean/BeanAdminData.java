/*
 * Holds a name and a password as two public strings.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanAdminData {

    public String name;
    public String password;

}
