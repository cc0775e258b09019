/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): the app's registration with Weibo. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey, redirectUrl, scope, packageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context.getPackageName();
    }

    public String getAppKey() { return appKey; }
    public String getRedirectUrl() { return redirectUrl; }
    public String getScope() { return scope; }
    public String getPackageName() { return packageName; }
}
