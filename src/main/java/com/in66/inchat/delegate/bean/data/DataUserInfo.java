/*
 * Serializable user summary with id, name, avatar and gender, all as strings.
 */
package com.in66.inchat.delegate.bean.data;

import java.io.Serializable;

public class DataUserInfo implements Serializable {
    public String id;
    public String name;
    public String avatar;
    public String gender;
}
