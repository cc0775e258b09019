package com.bellaza.lib.comm.huaweipush;

/**
 * Huawei pass-through message; extras is a JSON array of BeanHwPush.
 */
public class BeanHwMsg {
    public String notification_title;
    public String notification_content;
    public String extras;
}
