/*
 * Pairs a contact id and an address-book version with a snapshot of that contact's details; the
 * nested ContactInfo holds the detail fields, including a list of numbers.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.util.List;

/***
 * 联系人对比对象
 */
public class ContactCompareInfo {
    //联系人id
    public String contactId;

    /**
     * Null until assigned, so read its fields only after a null check.
     */
    public ContactInfo contactInfo;
    //通讯录版本号
    public String version;

    public static class ContactInfo{
        //联系人名称
        public String name;
        //名
        public String first_name;
        //姓
        public String last_name;
        //地址
        public String address;
        //公司
        public String company;
        //生日
        public String birthday;
        //多个号码
        public List<String> number;
        //第一次保存联系人的时间
        public String firstSaveTime;
        //最近一次修改联系人的时间
        public String lastSaveTime;
    }
}
