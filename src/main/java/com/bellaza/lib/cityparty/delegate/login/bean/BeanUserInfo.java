package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanUserInfo {
    public String id;
    public String name;
    public String avatar;
    public String work;
    public String age;
    public String location;
    /**
     * This is an int, unlike the string gender fields elsewhere, and it is 0 when never set.
     */
    public int gender_code;
    /**
     * 用户分组
     * <ol>
     * <li>管理员</li>
     * <li>备用id</li>
     * <li>孟婆</li>
     * <li>女学</li>
     * <li>妖精</li>
     * <li>....</li>
     * </ol>
     */
    public String user_group;
}
