/*
 * Holds one bubble choice: its id, image url and a selected flag.
 */
package com.in66.inchat.chat.bean;

public class BeanChooseBubble {
    public boolean selected;
    public String url;
    public String id;
}
