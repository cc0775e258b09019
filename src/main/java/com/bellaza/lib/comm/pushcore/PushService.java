/*
 * Contract for the push facade, plus the shared constants and types its users need. Callers pass a
 * PushPlatformSelector to init, which maps the device brand to a list of platform names. register
 * and the client-id methods then act on those names. A PushMessageProvider set through
 * setPushMessageProvider receives messages, clicks and client ids from the platforms.
 * PushPlatformName strings are the keys that tie selectors, registrations and receivers together.
 */
package com.bellaza.lib.comm.pushcore;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface PushService {

    /**
     * Must run before register or the client-id methods, which in PushServiceManager act only on
     * platforms loaded here.
     */
    void init(Context context, PushPlatformSelector selector);

    /**
     * 注册
     *
     * @param context
     * @param pushPlatformType 要注册的推送类型，必须包含在PushPlatformName中定义的内容
     */
    void register(Context context, String... pushPlatformType);

    /**
     * 注册并获取clientId
     *
     * @param context
     * @param pushPlatformType 要注册的推送类型，必须包含在PushPlatformName中定义的内容
     */
    void registerWithFetchClientId(Context context, String... pushPlatformType);

    /**
     * 强制获取clientId
     *
     * @param context
     */
    void forceFetchClientId(Context context);

    /**
     * 强制获取clientId
     *
     * @param context
     * @param pushPlatformType 要注册的推送类型，必须包含在PushPlatformName中定义的内容
     */
    void forceFetchClientId(Context context, String pushPlatformType);

    /**
     * 设置推送消息的回调函数
     * <br/>如果没有这个Provider将无法进行后续的推送业务逻辑
     *
     * @param messageProvider
     */
    void setPushMessageProvider(PushMessageProvider messageProvider);

    /**
     * 显示通知栏
     *
     * @param context
     * @param pushMessage
     * @param pushMessageStr
     * @param iconResIdLarge
     * @param iconResIdSmall
     */
    void showNotification(Context context, PushMessage pushMessage,
                          String pushMessageStr, int iconResIdLarge, int iconResIdSmall);

    /**
     * 是否开启debug日志
     *
     * @param debug
     */
    void setDebug(boolean debug);


    /**
     * Records a push id as seen, so later showNotification calls skip that id.
     */
    void addDuplicateDetection(Context context, String push_id, BeanBasePush beanBasePush);

    /**
     * PushServiceManager forwards this to each loaded platform.
     */
    void onActivityStart(Context context);

    /**
     * 推送平台选择器
     */
    public static class PushPlatformSelector{

        /**
         * Each brand gets one vendor platform plus umeng: XIAOMI gives [xiaomi, umeng], HUAWEI
         * gives [huawei, umeng], and any other code, OHTER included, gives [getui, umeng].
         */
        public List<String> select(int phoneBrand){
            List<String> platformTypes = new ArrayList<>();

            if (phoneBrand == PhoneBrand.XIAOMI) {
                platformTypes.add(PushPlatformName.PUSH_PLATFORM_XIAOMI);
            } else if (phoneBrand == PhoneBrand.HUAWEI) {
                platformTypes.add(PushPlatformName.PUSH_PLATFORM_HUAWEI);
            } else {
                platformTypes.add(PushPlatformName.PUSH_PLATFORM_GETUI);
            }
            platformTypes.add(PushPlatformName.PUSH_PLATFORM_UMENG);

            return platformTypes;
        }
    }

    /**
     * These strings are also the map keys in PushServiceManager and the values JYPushReceiver
     * assigns, so renaming one breaks those lookups.
     */
    public interface PushPlatformName {
        String PUSH_PLATFORM_XIAOMI = "xiaomi";
        String PUSH_PLATFORM_HUAWEI = "huawei";
        String PUSH_PLATFORM_GETUI = "getui";
        String PUSH_PLATFORM_UMENG = "umeng";
    }

    /**
     * Brand codes compared by PushPlatformSelector.select.
     */
    public interface PhoneBrand{
        int XIAOMI = 0;
        int HUAWEI = 1;
        int OHTER = 2;
    }

    public interface PushMessageProvider {
        /**
         * 消息接收
         *
         * @param pushMessage      消息实体类
         * @param pushMessageStr   消息详情
         */
        void onPushReceive(PushMessage pushMessage, String pushMessageStr);


        /**
         * 消息点击
         *
         * @param pushMessage      消息实体类
         * @param pushMessageStr   消息详情
         */
        void onPushClick(PushMessage pushMessage, String pushMessageStr);

        /**
         * 获取到clientId后的回调
         * @param platformName  获取到clientId的平台名称
         * @param clientId      获取到的clientId
         */
        void onClientIdFetched(String platformName,String clientId);

        void onNotificationIntentCreated(Intent intent);
    }

}
