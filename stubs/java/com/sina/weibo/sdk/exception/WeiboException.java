/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): a sign-in or share error. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
