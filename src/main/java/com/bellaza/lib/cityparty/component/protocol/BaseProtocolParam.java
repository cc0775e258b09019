package com.bellaza.lib.cityparty.component.protocol;

/**
 * Fields split out of a raw protocol string and shared by every host; callback names the page-side
 * function that results are reported to.
 */
public class BaseProtocolParam{
    public String scheme;   //如果是协议分享inparty
    public String host; //component
    public String path; // 一级目录  /usrcenter/logout
    public String callback; //是为回调函数
}
