/* Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect, not served on Maven Central): the signed-in app id, open id and access token. */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId, accessToken;
    private long expireTime;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expireTime = 0;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && expireTime > System.currentTimeMillis();
    }
}
