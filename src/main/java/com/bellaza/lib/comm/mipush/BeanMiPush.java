/*
 * Holds the title, subtitle, click protocol and pass-through body taken from a MiPush message.
 */
package com.bellaza.lib.comm.mipush;

import com.bellaza.lib.comm.pushcore.BeanBasePush;

/**
 * 小米透传消息的数据格式
 */
public class BeanMiPush extends BeanBasePush {
    public String title;     // 推送标题
    public String content;   // 副标题
    public String protocol;  // 点击跳转/事件
    public String payload;   //透传消息体

}
