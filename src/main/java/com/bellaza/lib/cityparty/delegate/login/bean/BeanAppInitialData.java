/*
 * Data part of the client/setting/initial response, reached as BeanAppInitialInfo.data.
 * RequestUtils saves it through LoginPrefs. When the request fails, it overwrites station with a
 * default and saves it again.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.util.List;

public class BeanAppInitialData {

    public QcloudBean qcloud;
    public static class QcloudBean{
        public String tid;
        public String account_type;
        public String appid;
        public String user_sig;
    }

    public String feedback_user_id;
    /**
     * Null when the response omits it. There is no empty-list default.
     */
    public List<BeanDialog> show_wins;
    public BeanStation station;

    public static class BeanStation {
        public String code;
        public String name;
        public String province_code;
        /**
         * The failure default in RequestUtils does not set this, so it stays false there.
         */
        public boolean is_municipality;
    }
    public VersionInfoBean version_info;

    public static class VersionInfoBean{
        /**
         title    标签名称，如果为空，不显示title
         content  弹窗内容
         img      弹窗的背景图
         is_force_update 如果该字段为true,则应用更新版本后台检测不能cancel
         url      应用下载地址
         */
        public String title;
        public boolean status;
        public List<String> content;
        public String img;
        public boolean is_force_update;
        public String url;
    }

}
