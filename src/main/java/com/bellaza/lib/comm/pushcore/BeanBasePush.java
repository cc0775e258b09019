package com.bellaza.lib.comm.pushcore;

import java.io.Serializable;

/**
 * Fields every push payload carries; kept in PushMessage and in the duplicate check.
 */
public class BeanBasePush implements Serializable {
    public String push_id;
    public String show_type;
    public String push_type;
}
