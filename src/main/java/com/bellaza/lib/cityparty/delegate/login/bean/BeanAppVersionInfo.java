/*
 * Version-update fields matching BeanAppInitialData.VersionInfoBean, without img and
 * is_force_update.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.util.List;

public class BeanAppVersionInfo {
    public boolean status;//是否属于版本更新
    public List<String> content;//更新内容
    public String url;//应用包下载地址
    public String title;//标题
}
