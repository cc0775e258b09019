/*
 * One watched user; UserCenterQrFriendListAdapter.setData wraps each one in an
 * ActivityCodeFriendListItem to make a row.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanWatchedUser extends BaseBean {

    public String gender_code;
    public String avatar;
    public String name;
    public String age;
    public String id;
    public String location;
    public String work;
    public boolean is_watched;
    public String user_group;
}
