package com.bellaza.lib.comm.socialin;

/**
 * 处理返回登录返回数据
 */

public interface IHandleData {
    /**
     * 返回Json类型数据
     */
    public void handleData(String info);

    /**
     * 失败
     */
    public void handleFalure(String errorMsg);

    /**
     * 取消
     */
    public void handleCancel();
}
