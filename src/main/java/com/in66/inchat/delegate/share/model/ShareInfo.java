/*
 * Holds a share's title, description, target link and image link, plus static per-platform
 * installed flags defaulting to true.
 */
package com.in66.inchat.delegate.share.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    public String title;
    public String desc;
    public String targetUrl;
    public String imgUrl;
    public static boolean isWeChatInstalled = true;
    public static boolean isQQInstalled = true;
    public static boolean isSinaInstalled = true;

}
