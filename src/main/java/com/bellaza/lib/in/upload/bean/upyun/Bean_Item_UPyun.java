/*
 * UpYun token item: bucket plus a multi list left null initially.
 */
package com.bellaza.lib.in.upload.bean.upyun;

import com.bellaza.lib.in.upload.bean.BaseItem;

import java.util.List;

public class Bean_Item_UPyun extends BaseItem {
    public String bucket; //	何处上传
    public List<Bean_UPyun_Multi> multi;
}
