/*
 * Plain group of BeanTag items with an id, name, icon, color and an expanded flag.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;

import java.util.List;

public class BeanTagGroup {

    public String id;
    public String name;
    public String icon;
    public String color;
    public List<BeanTag> tags;
    public boolean expanded;
}
