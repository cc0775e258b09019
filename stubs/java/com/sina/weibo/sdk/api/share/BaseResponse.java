/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): the Weibo app's answer to a share (errCode 0 ok, 1 cancel, 2 failed). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
