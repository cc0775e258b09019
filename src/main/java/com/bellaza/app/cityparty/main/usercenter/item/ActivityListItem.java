/*
 * List row for an activity list: either one activity, typed TYPE_ACTIVITY_CODE by default, or a
 * row with only a type, for a divider line or the empty state.
 */
package com.bellaza.app.cityparty.main.usercenter.item;

import com.bellaza.app.cityparty.main.usercenter.bean.BeanActivityList;

public class ActivityListItem {

    public static int TYPE_ACTIVITY_CODE = 0x00;
    public static int TYPE_DIVIDE_LINE = 0x01;
    public static int TYPE_EMPTY = 0x02;
    public BeanActivityList.BeanActivity beanActivity;
    public int type = TYPE_ACTIVITY_CODE;

    public ActivityListItem(int type) {
        this.type = type;
    }

    public ActivityListItem(BeanActivityList.BeanActivity item) {
        this.beanActivity = item;
    }
}
