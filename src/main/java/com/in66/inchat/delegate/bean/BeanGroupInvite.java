/*
 * BaseBean subclass that declares no fields or methods of its own.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanGroupInvite extends BaseBean {
}
