/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): a request sent to the Weibo app. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
