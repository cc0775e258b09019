/*
 * Pairs an int color with display text for an empty post list.
 */
package com.in66.inchat.topic.bean;

public class BeanPostListEmpty {
    public int color;
    public String text;
}
