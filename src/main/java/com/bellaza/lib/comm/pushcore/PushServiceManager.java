/*
 * Implements PushService as a process-wide facade over per-platform plugins. init asks the
 * selector for platform names for the device brand. For each name listed in sSupportPlatform, it
 * loads the matching class by name through reflection and keeps one instance in sPushPlatformMap.
 * Later calls such as register, forceFetchClientId, setPushMessageProvider and onActivityStart
 * look up or loop over that map, skipping names that were never loaded. The message provider is
 * also kept statically so receivers can reach it, and showNotification uses PushHelper to drop
 * payload pushes whose push id was already recorded.
 */
package com.bellaza.lib.comm.pushcore;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bellaza.lib.comm.pushcore.utils.DeviceUtil;
import com.bellaza.lib.comm.pushcore.utils.NotificationUtil;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushServiceManager implements PushService {
    public static String TAG = "PushServiceManager";
    private PushPlatformSelector mSelector;
    /**
     * Maps a platform name to its plugin class name; only names present here can be loaded.
     */
    private static Map<String,String> sSupportPlatform = new HashMap<>();
    static {
        sSupportPlatform.put(PushPlatformName.PUSH_PLATFORM_GETUI,"com.bellaza.lib.comm.getuipush.GetuiPushPlatform");
        sSupportPlatform.put(PushPlatformName.PUSH_PLATFORM_HUAWEI,"com.bellaza.lib.comm.huaweipush.HuaweiPushPlatform");
        sSupportPlatform.put(PushPlatformName.PUSH_PLATFORM_UMENG,"com.bellaza.lib.comm.umengpush.UmengPushPlatform");
        sSupportPlatform.put(PushPlatformName.PUSH_PLATFORM_XIAOMI,"com.bellaza.lib.comm.mipush.MiPushPlatform");
    }
    /**
     * Loaded plugins, static and shared by all callers; each name is added at most once.
     */
    private static Map<String, PushPlatform> sPushPlatformMap = new HashMap<>();

    private static PushServiceManager manager = null;

    private static PushMessageProvider sPushMessageProvider;

    /**
     * Lazily creates the single manager under a class lock.
     */
    public static PushService getInstance() {
        if (manager == null) {
            synchronized (PushServiceManager.class) {
                if(manager == null){
                    manager = new PushServiceManager();
                }
            }
        }

        return manager;
    }

    @Override
    public void init(Context context, PushPlatformSelector selector) {
        if (selector != null) {
            mSelector = selector;
        }else {
            // An anonymous subclass of the default selector, so the brand mapping in
            // PushPlatformSelector.select applies.
            mSelector = new PushPlatformSelector(){};
        }

        // Example: the XIAOMI brand code yields [xiaomi, umeng], so the MiPush and umeng plugin
        // classes are loaded.
        List<String> platformTypes = mSelector.select(DeviceUtil.getDeviceBrand());

        // A null or empty selection loads nothing and leaves any earlier plugins in place.
        if (platformTypes == null || platformTypes.isEmpty()) {
            return;
        }

        loadPlatform(context.getApplicationContext(),platformTypes);
    }

    @Override
    public void register(Context context, String... pushPlatformType) {
        register(context,false,pushPlatformType);
    }

    @Override
    public void registerWithFetchClientId(Context context, String... pushPlatformType) {
        register(context,true,pushPlatformType);
    }

    /**
     * Names without a loaded plugin are skipped. With fetchClientId, each registered platform is
     * asked for its id right after registerPush.
     */
    private void register(Context context, boolean fetchClientId, String... pushPlatformType){
        for (String platformName : pushPlatformType) {
            PushPlatform pushPlatform = sPushPlatformMap.get(platformName);
            if (pushPlatform != null) {
                pushPlatform.registerPush(context);

                if (fetchClientId) {
                    forceFetchClientId(context,platformName);
                }
            }
        }
    }

    @Override
    public void forceFetchClientId(Context context) {
        // Iterates over every loaded platform, not only those that were registered.
        Set<String>  platformNames = sPushPlatformMap.keySet();
        for (String platformName : platformNames) {
            forceFetchClientId(context,platformName);
        }
    }

    @Override
    public void forceFetchClientId(Context context, String pushPlatformType) {
        PushPlatform pushPlatform = sPushPlatformMap.get(pushPlatformType);
        if (pushPlatform != null) {
            // Timed with elapsedRealtime so the log shows how long tryGetClientId took.
            long t = SystemClock.elapsedRealtime();
            String clientId = pushPlatform.tryGetClientId(context);
            PushLogUtil.loge(TAG,pushPlatform.getName() + "getclientId:" + clientId + ",ellapse:" + (SystemClock.elapsedRealtime() - t));
            // An empty or null id is not reported.
            if (!TextUtils.isEmpty(clientId) && getPushMessageProvider() != null) {
                getPushMessageProvider().onClientIdFetched(pushPlatform.getName(),clientId);
            }
        }
    }

    @Override
    public void setPushMessageProvider(PushMessageProvider messageProvider) {
        // Plugins already loaded get the provider directly. Plugins loaded by a later init do not,
        // although the static copy stays reachable through getPushMessageProvider.
        Set<String>  platformNames = sPushPlatformMap.keySet();
        for (String platformName : platformNames) {
            PushPlatform pushPlatform = sPushPlatformMap.get(platformName);
            pushPlatform.setMessageProvider(messageProvider);
        }
        sPushMessageProvider = messageProvider;
    }

    /**
     * Static accessor for receivers such as JYPushReceiver that hold no manager reference.
     */
    public static PushMessageProvider getPushMessageProvider() {
        return sPushMessageProvider;
    }

    @Override
    public void showNotification(Context context, PushMessage pushMessage,
                                 String pushMessageStr, int iconResIdLarge, int iconResIdSmall) {
        // Only payload messages are shown; a null message or a non-payload message does nothing.
        if (pushMessage != null && pushMessage.isPayload) {
            if (pushMessage.beanBasePush != null && !TextUtils.isEmpty(pushMessage.beanBasePush.push_id)) {
                // A push id recorded through addDuplicateDetection within the current expiry
                // period suppresses the notification. The check itself does not record the id.
                if (!PushHelper.getInstance(context).checkDuplicate(pushMessage.beanBasePush.push_id)) {
                    NotificationUtil.createNotification(context, pushMessage, pushMessageStr, iconResIdLarge, iconResIdSmall);
                }
            } else {   // 出现意外
                // Without a bean or push id, duplicates cannot be checked, so the notification is
                // shown anyway.
                PushLogUtil.loge(TAG, "some error,pushmessage is null or pushmessage's basebean is null");
                NotificationUtil.createNotification(context, pushMessage, pushMessageStr, iconResIdLarge, iconResIdSmall);
            }

        }
    }

    @Override
    public void setDebug(boolean debug) {
        PushLogUtil.setDebug(debug);
    }

    @Override
    public void addDuplicateDetection(Context context,String push_id, BeanBasePush beanBasePush) {
        // A null bean records nothing.
        if (beanBasePush != null) {
            PushHelper.getInstance(context).addDuplicateDetection(push_id, beanBasePush);
        }
    }

    private void loadPlatform(Context context, List<String> platformTypes) {
        for (String pushPlatformName : platformTypes) {
            createPlatform(context, pushPlatformName);
        }
    }

    /**
     * Returns true only when a new plugin was created. An already-loaded, unsupported or
     * unloadable name returns false, as does a null context.
     */
    private boolean createPlatform(Context context,String pushPlatformName){

        if (context == null) {
            return false;
        }
        PushPlatform pushPlatform = sPushPlatformMap.get(pushPlatformName);
        if (pushPlatform==null && sSupportPlatform.containsKey(pushPlatformName)) {
            String targetClass = sSupportPlatform.get(pushPlatformName);
            try {
                // Requires the plugin class to have a public no-argument constructor and to
                // implement PushPlatform. ClassNotFoundException and instantiation errors are
                // printed and return false.
                PushPlatform plugin = (PushPlatform) context.getApplicationContext().getClassLoader().loadClass(targetClass).newInstance();
                sPushPlatformMap.put(pushPlatformName,plugin);
                return true;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onActivityStart(Context context) {
        // Forwards the activity start to each loaded plugin.
        Set<String>  platformNames = sPushPlatformMap.keySet();
        for (String platformName : platformNames) {
            PushPlatform pushPlatform = sPushPlatformMap.get(platformName);
            pushPlatform.onActivityStart(context);
        }
    }
}
