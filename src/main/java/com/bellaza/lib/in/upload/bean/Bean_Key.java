package com.bellaza.lib.in.upload.bean;

/**
 * 类描述: 获取上传图片的key接口bean
 */
public class Bean_Key {

    // 缓存的key
    public String key;           // 图片resize 唯一标识
    public String keyFullHD;     // 图片原图全量缓存，用于更改

    public String keyOrigin;     // 图片原图
    public String token;            // 图片上传的 token
    public String policy;        // 缩略图
    public String signature; // 缩略图


    public String bucket;        // 空间名
    /**
     * The FullHD and Origin pairs repeat policy and signature for the other two image variants.
     */
    public String policyFullHD;
    public String signatureFullHD;

    public String policyOrigin;
    public String signatureOrigin;

    public String expiration; // token 过期时间
    public String channel;
}
