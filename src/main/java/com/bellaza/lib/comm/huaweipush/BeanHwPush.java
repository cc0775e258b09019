package com.bellaza.lib.comm.huaweipush;

import com.bellaza.lib.comm.pushcore.BeanBasePush;

/**
 * One entry of a Huawei push's extras.
 */
public class BeanHwPush extends BeanBasePush {
    public String title;
    public String content;
    public String payload;  // protocol opened on click
    public String request_id;
}
