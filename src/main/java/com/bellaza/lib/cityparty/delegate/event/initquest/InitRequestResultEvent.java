package com.bellaza.lib.cityparty.delegate.event.initquest;

/**
 * <p/>
 * 初始化请求结果的通知事件
 */
public class InitRequestResultEvent {

}
