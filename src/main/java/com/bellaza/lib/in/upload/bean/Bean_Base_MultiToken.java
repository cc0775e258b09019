/*
 * Response wrapper for multi-channel tokens; data starts as null.
 */
package com.bellaza.lib.in.upload.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * 类描述: 多渠道 服务返回的通用格式
 */

public class Bean_Base_MultiToken extends BaseBean {
    public Bean_Data_MultiToken data = null;
}
