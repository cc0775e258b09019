/*
 * Parent of per-channel token items; carries the token expiration string.
 */
package com.bellaza.lib.in.upload.bean;

public abstract class BaseItem {
    public String expiration;  //token 过期时间
}
