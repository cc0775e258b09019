package com.bellaza.lib.comm.socialwechat;

/**
 * 授权结果的处理回调
 * 
 */
public interface IHandleData {
	
	/**
	 * 处理授权得到的数据
	 * @param result 
	 */
	public void handleData(String result);
	
	/**
	 * 处理用户取消授权的回调
	 */
	public void handleCancel();
	
	/**
	 * 处理授权失败的回调
	 * @param errInfo 错误信息
	 */
	public void handleFalure(String errInfo);
}
