/*
 * Describes a sticker by an int resource id, a url and an id.
 */
package com.in66.inchat.topic.bean;

public class BeanDynamicSticker {
    public int resId;
    public String url;
    public String id;
}
