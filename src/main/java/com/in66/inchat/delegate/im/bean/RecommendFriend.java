/*
 * Describes one suggested friend with public fields. The five-argument constructor stores its head
 * argument as avatar_large, and the empty one leaves every field null.
 */
package com.in66.inchat.delegate.im.bean;

public class RecommendFriend {
    public String name;
    public String gender;
    public String tag;
    public String id;
    public String avatar_large;

    public RecommendFriend() {
    }
    public RecommendFriend(String name, String gender, String tag, String id, String head) {
        this.name = name;
        this.gender = gender;
        this.tag = tag;
        this.id = id;
        this.avatar_large = head;
    }
}
