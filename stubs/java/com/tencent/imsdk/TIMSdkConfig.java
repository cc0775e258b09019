/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; messages travel through the backend stand-in (TIMTransport). */
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int appId;
    boolean crashReport = true;
    boolean logPrint;
    TIMLogLevel logLevel = TIMLogLevel.INFO;
    String logPath;

    public TIMSdkConfig(int appId) {
        this.appId = appId;
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        crashReport = enable;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        logPath = path;
        return this;
    }
}
