/*
 * Holds Qiniu and UpYun token items, both created empty so neither starts null, plus a channel
 * string.
 */
package com.bellaza.lib.in.upload.bean;

import com.bellaza.lib.in.upload.bean.qiniu.Bean_Item_Qiniu;
import com.bellaza.lib.in.upload.bean.upyun.Bean_Item_UPyun;

/**
 * 类描述: 多渠道 返回data格式
 */

public class Bean_Data_MultiToken {
    public Bean_Item_Qiniu qiniu = new Bean_Item_Qiniu();
    public Bean_Item_UPyun upyun = new Bean_Item_UPyun();
    public String channel;
}
