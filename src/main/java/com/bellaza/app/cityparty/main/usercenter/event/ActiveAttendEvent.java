/*
 * Plain event payload carrying an id, an attend flag and a count, all public and mutable.
 */
package com.bellaza.app.cityparty.main.usercenter.event;

public class ActiveAttendEvent {
    public boolean isAttend;
    public String activeId;
    public int count;
    public ActiveAttendEvent(String id, boolean isAttend, int count) {
        this.isAttend = isAttend;
        this.activeId = id;
        this.count = count;
    }
}
