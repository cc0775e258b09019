/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): text part of a share. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
