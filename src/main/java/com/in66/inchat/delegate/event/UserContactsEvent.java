/*
 * Pairs another user's id with a contacts change code, USER_CONTACTS_ADDED or
 * USER_CONTACTS_REMOVED; the constructor does not check the code.
 */
package com.in66.inchat.delegate.event;

public class UserContactsEvent {

    public static final int USER_CONTACTS_REMOVED = 1;
    public static final int USER_CONTACTS_ADDED = 2;

    public String id;
    public int type;

    public UserContactsEvent(String otherId, int type) {
        this.id = otherId;
        this.type = type;
    }
}
