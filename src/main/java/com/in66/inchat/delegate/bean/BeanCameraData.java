/*
 * Serializable holder of photo, paint and text fields, plus an album flag, a time and a filter id.
 */
package com.in66.inchat.delegate.bean;

import java.io.Serializable;

public class BeanCameraData implements Serializable {
    public String photoPath;
    public String paintPath;
    public String pasterId;
    public String text;
    public boolean isFromAlbum;
    public int time;
    public String filterId;
}
