/*
 * Describes one face template: its id, thumbnail and image urls, an editable flag, the four face
 * edges, the image size and a selected flag.
 */
package com.in66.inchat.chat.bean;

public class BeanFaceTemplate {
    public String id;
    public String thumb;
    public String url;
    public boolean editable;
    public int face_left;
    public int face_top;
    public int face_right;
    public int face_bottom;
    public int width;
    public int height;

    public boolean selected;
}
