package com.bellaza.lib.comm.getuipush;

import com.bellaza.lib.comm.pushcore.BeanBasePush;

/**
 * Getui pass-through payload (JSON).
 */
public class BeanGePush extends BeanBasePush {
    public String title;
    public String description;
    public String payload;  // protocol opened on click
}
