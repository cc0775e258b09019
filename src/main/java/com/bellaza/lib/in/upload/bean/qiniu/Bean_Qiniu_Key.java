/*
 * Three image keys plus an isPossessed flag that starts false.
 */
package com.bellaza.lib.in.upload.bean.qiniu;

public class Bean_Qiniu_Key {
    public String key; // 缓存的key
    public String keyFullHD;     // 图片原图全量缓存，用于更改
    public String keyOrigin;     // 图片原图
    public boolean isPossessed = false; //是否已使用
}
