/*
 * Plain user record with public fields; the three boolean flags stay false until set.
 */
package com.in66.cityparty.chat.bean;

public class BeanUserInfo {
    public String id;
    public String tid;
    public String name;
    public String avatar;
    public String gender;
    public boolean is_talent;   //达人
    public boolean is_watch;    //关注
    public boolean is_pabeijun; //城邦君
}
