/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): the message of a share. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
