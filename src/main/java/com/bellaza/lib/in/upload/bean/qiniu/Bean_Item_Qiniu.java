/*
 * Qiniu token item: one upToken plus a key list that starts empty, not null.
 */
package com.bellaza.lib.in.upload.bean.qiniu;

import com.bellaza.lib.in.upload.bean.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class Bean_Item_Qiniu extends BaseItem {
    public List<String> key = new ArrayList<>();   // 图片resize key
    public String upToken;            // 图片上传的 upToken
}
