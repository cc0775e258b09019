/*
 * Abstract service for starting permission guides, selected by guide-type strings such as the
 * three constants, with callbacks for launch results and a config record describing a guide.
 * Implementations supply the validity check, the launch calls, config lookup by guide type and
 * conversion of a config into an Intent.
 */
package com.bellaza.lib.comm.framework.core.service.ext;

import android.content.Intent;

import com.bellaza.lib.comm.framework.core.service.CommonService;

public abstract class PermissionGuideService extends CommonService {

    public static final String GUIDE_TYPE_HEALTH_PERMIT = "healthpermit";
    public static final String GUIDE_TYPE_KEEP_ALIVE = "keepalive";
    public static final String GUIDE_TYPE_AUTO_BOOT = "autoboot";

    public abstract boolean isPermissionGuideValid(String permissionType);

    public abstract boolean startPermissionGuide(String guideType);
    /**
     * Overload that also takes a callback for the launch result and an extra type string.
     */
    public abstract boolean startPermissionGuide(String guideType, LaunchCallback callback, String exType);

    public abstract GuideCfgInfo findGuideCfgInfo(String guideType);


    public interface LaunchCallback {

        void onLaunchFinish(String guideType);

        void onLaunchFail(String guideType, Throwable excp);
    }

    public interface VerifyLaunchCallback {
        void onVerifyLaunch(String guideType, boolean isLaunchInvalid, Intent launchIntent, Throwable excp);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing PermissionGuideService; toString
     * prints every field and shows unset ones as null.
     */
    public class GuideCfgInfo {
        public String model;
        public String rom;
        public String act;
        public String cmp;
        public String label;
        public String title;
        public String msg;

        @Override
        public String toString() {
            return "GuideCfgInfo{" +
                    "model='" + model + '\'' +
                    ", rom='" + rom + '\'' +
                    ", act='" + act + '\'' +
                    ", cmp='" + cmp + '\'' +
                    ", label='" + label + '\'' +
                    ", title='" + title + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    /**
     * Builds the Intent for a config record; launchGuide starts a guide from such a record.
     */
    public abstract Intent generateTargetIntent(GuideCfgInfo guideCfgInfo);

    public abstract void launchGuide(String guideType, GuideCfgInfo launchInfo, LaunchCallback callback);

}
