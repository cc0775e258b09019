/*
 * Search response bean whose data is a list of BeanUserProfile user entries, paged through by
 * FindSearchFragment.
 */
package com.in66.inchat.find.bean;

import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanSearch extends BaseBean {
    public List<BeanUserProfile.BeanUserInfo> data;
}
