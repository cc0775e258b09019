/*
 * Response body whose data field holds one home-feed item.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanActPhotoDetail extends BaseBean{
    public BeanHomeFeed.BeanHomeFeedItem data;
}
