/*
 * Wraps a reply whose data is a list of BeanTagGroup entries from the delegate package.
 */
package com.in66.inchat.user.bean;

import com.in66.inchat.delegate.bean.BeanTagGroup;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * @package com.in66.inchat.user.bean
 * @description 标签
 */
public class BeanTagGroupList extends BaseBean {
    public List<BeanTagGroup> data;

}
