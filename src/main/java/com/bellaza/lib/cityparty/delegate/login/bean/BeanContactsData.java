/*
 * Serializable record of contact-upload state, with a compare map that starts empty. Every
 * ContactCompareInfo placed in the map must also be Serializable for Java serialization to
 * succeed.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanContactsData implements Serializable {
    public boolean isAuthedContacts; //是否处于验证中（已经认证了通讯录）
    public long lastTime; //上次上传通讯录的时间
    public String contactListString; //上次上传通讯录的来源（选择的字符串）
    public Map<String, List<ContactCompareInfo>> contactCompareInfoMap = new HashMap<>(); //key为格式化日期（yyyy-mm-dd），value为匹配结果
}
