/*
 * Process-wide mutable state shared by chat screens and services through public static fields,
 * with no synchronisation or reset logic. Fields without an initializer start null, false or zero.
 */
package com.in66.inchat.delegate.common;

import com.in66.inchat.delegate.im.bean.ImMessage;

import java.util.List;

public class GlobalObject {
    public static String sSessionId = "";//conversation Id
    public static String sConversationIdInChatActivity;//正在聊天中的ConversationId
    public static String sCameraSaveFileName;//相机拍照后保存的文件名
    public static String sPeelListActivityGps;
    public static String sPeelListActivityTitle;
    /**
     * Starts null; startSaveMsgAsLongImage appends to it, so it must be assigned first.
     */
    public static List<ImMessage> sListImmessage;
    public static int sRealScreenHeight;//屏幕真实高度
    public static boolean sIsAppForeground = true;//app是否处于前台
    public static boolean sIsGroup = false;
    public static boolean sHasRequestTopicRankList;//偷瞟榜是否已经请求成功过一次
    public static boolean sImStarted = false;//IM是否开启
}
