/*
 * Token response nested as data, then qiniu, then upload_list, each entry pairing a key with an
 * upload_token; data starts null and nested fields default to null, so check each level.
 */
package com.bellaza.lib.in.upload.bean.privates;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * 类描述: 获取上传的token接口bean
 */
public class BeanUploadTokenPrivate extends BaseBean {

    public BeanUploadTokenPrivateData data = null;


    public static class BeanUploadTokenPrivateData {
        public BeanUploadQiniu qiniu;
        public String channel;
    }

    public static class BeanUploadQiniu {
        public String expiration;
        public List<BeanUploadList> upload_list;
    }

    public static class BeanUploadList {
        public String key;
        public String upload_token;
    }

}
