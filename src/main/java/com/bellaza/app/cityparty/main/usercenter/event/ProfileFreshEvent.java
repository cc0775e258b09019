/*
 * Event whose flag, when true, makes the my-page fragment reload its profile header.
 */
package com.bellaza.app.cityparty.main.usercenter.event;

public class ProfileFreshEvent {
    public boolean mNeedRefresh;
    public ProfileFreshEvent(boolean refresh) {
        mNeedRefresh = refresh;
    }
}
