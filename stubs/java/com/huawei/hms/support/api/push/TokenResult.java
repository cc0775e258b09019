/* Stand-in for Huawei HMS push (HuaweiApiClient API, not served on Maven Central): the answer to a token request; the token itself arrives at PushReceiver.onToken. */
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
