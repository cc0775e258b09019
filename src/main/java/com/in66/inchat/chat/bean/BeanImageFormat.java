/*
 * Response whose nested data.result_url carries the url of the returned image.
 */
package com.in66.inchat.chat.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

// 脸谱转正转化图片
public class BeanImageFormat extends BaseBean {
    public static class BaseData {
        public String result_url;
    }

    public BaseData data;
}
