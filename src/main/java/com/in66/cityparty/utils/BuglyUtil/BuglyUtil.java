/*
 * Sets up Tencent Bugly crash reporting and tags reports with the app's channel and version name
 * when those can be read.
 */
package com.in66.cityparty.utils.BuglyUtil;

import android.content.Context;
import android.text.TextUtils;

import com.bellaza.infashion.lib.util.ChannelUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.VersionUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtil {

    public static final String TAG = "BuglyUtil";
    public static final String SDK_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * setup bugly crash report with the app's channel and version
     */
    public static void initIMSdkBuglyCrashReport(Context context) {

        if (context == null) {
            return;
        }

        try {
            String channel = ChannelUtil.getChannelInfo(context);
            String version = VersionUtil.getAppVersionName(context);

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

            // Empty values are not passed on, so the strategy keeps whatever it uses without them.
            if (!TextUtils.isEmpty(channel)) {
                strategy.setAppChannel(channel);
            }

            if (!TextUtils.isEmpty(version)) {
                strategy.setAppVersion(version);
            }

            // The third argument is Bugly's debug flag, taken from Constants.DEBUG.
            CrashReport.initCrashReport(context, SDK_APP_ID, Constants.DEBUG, strategy);
        } catch (Throwable throwable) {
            // Any Throwable, including errors from the SDK, is only logged, so a failed setup
            // never propagates to the caller.
            LogUtil.e(TAG, "enable crashreport failed|"+throwable.getLocalizedMessage());
        }
    }

}
