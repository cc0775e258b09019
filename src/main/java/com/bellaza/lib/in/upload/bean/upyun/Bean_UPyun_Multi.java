package com.bellaza.lib.in.upload.bean.upyun;

/**
 * 类描述: 又拍云的multi对应的数据bean
 */

public class Bean_UPyun_Multi {
    public String policy; //	缩略图
    public String signature; // Authorization 缩略图(不要拼outh)
    /**
     * Defaults to false, so a newly built entry counts as unused.
     */
    public boolean isPossessed = false; //是否已使用
}
