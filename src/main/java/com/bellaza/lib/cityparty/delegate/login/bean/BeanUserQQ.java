/*
 * Holds a QQ user profile response with every field as a String. Each one starts as "0" or an
 * empty string, so a freshly constructed instance has no null fields and flags must be compared as
 * text, for example "1".
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanUserQQ {
    /**
     * 返回码  0:正常
     */
    public String ret = "0";
    /**
     * 如果ret<0，会有相应的错误信息提示，返回数据全部用UTF-8编码
     */
    public String msg = "";
    /**
     * 是否“已丢失”，未丢失返回0，已丢失返回1
     */
    public String is_lost = "0";
    /**
     * 用户在QQ空间的昵称
     */
    public String nickname = "";
    /**
     * 大小为100×100像素的QQ空间头像URL，未设置用户头像或头像是黄钻等其它特权头像时返回为空,没有时返回空字符串（30*30 text2）
     */
    public String figureurl = "";
    /**
     * The other picture links start empty like figureurl, so an empty string means no value.
     */
    public String figureurl_1 = "";
    public String figureurl_2 = "";
    public String figureurl_qq_1 = "";
    public String figureurl_qq_2 = "";
    /**
     * 用户性别，返回值为“男”或“女”，若用户在资料中未填或保密，返回为空
     */
    public String gender = "";
    /**
     * 是否是黄钻用户 （1是0否）
     */
    public String is_yellow_vip = "0";
    /**
     * 是否是QQ VIP用户 （1是0否）
     */
    public String vip = "0";
    /**
     * 黄钻等级
     */
    public String yellow_vip_level = "0";
    /**
     * QQ等级
     */
    public String level = "0";
    /**
     * 是否是年费黄钻用户 （1是0否）
     */
    public String is_yellow_year_vip = "0";
}
