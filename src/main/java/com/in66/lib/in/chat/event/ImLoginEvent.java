/*
 * TencentImDelegate posts this only with true, after a successful login.
 */
package com.in66.lib.in.chat.event;

public class ImLoginEvent {
    public boolean isLogin;
    public ImLoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
