/*
 * Two push-service switch flags, both false unless they are set.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanAppPushSwitch {
    public boolean gt; /** 个推的开启状态 */
    public boolean mt; /** 小米推送的开启状态 */
}
