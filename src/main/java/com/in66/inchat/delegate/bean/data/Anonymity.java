/*
 * Serializable record pairing the own user's id, avatar and name with a target's avatar, name and
 * type.
 */
package com.in66.inchat.delegate.bean.data;

import java.io.Serializable;

public class Anonymity implements Serializable {
    public String self_id;
    public String self_avatar;
    public String self_name;
    public String target_avatar;
    public String target_name;
    public String type;
}
