/*
 * Turns a custom-scheme link, usually raised from a web page, into an in-app action. execProtocol
 * parses the link with InchatProtocolUtil into scheme, host, path and query values. It then
 * dispatches on the host, and on the path with its leading slash dropped, to a LauncherFacade
 * screen, an activity start, an APK download or an EventBus post. A link with neither protocol
 * scheme, or with no host, opens in the in-app web view instead. For the checkgroup route,
 * checkChatRoomExit asks the server whether the group is alive, and feeds any protocol string the
 * server returns back into execProtocol.
 */
package com.in66.inchat.delegate.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.in66.inchat.delegate.bean.BeanCheckChatRoom;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.event.BananaRefreshEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.updateapk.ApkUpdater;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.lib.constant.Constants;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.in.EncodeUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import static com.in66.inchat.delegate.webview.InchatProtocolUtil.*;

/**
 * 点点页面跳转功能公共类
 */
public class H5AnalyzeUtils {
    /**
     * Empty input does nothing. A known scheme with an unknown host or route performs no action,
     * but the close_web check at the end still runs; only the for_result web view case returns
     * before that check.
     */
    public static void execProtocol(Context context, String u) {
        if (TextUtils.isEmpty(u)) {
            return;
        }
        InchatProtocolUtil nProtocol = new InchatProtocolUtil();
        // Removes this package-style prefix wherever it occurs, so a link carrying it before the
        // host parses as though it were absent.
        u = u.replace("com.in66.cityparty/", "");
        InchatProtocolParameters piProtocolParameter = nProtocol.parseAll(u);
        String scheme = piProtocolParameter.scheme;
        String host = piProtocolParameter.host;
        String route = "";
        InchatProtocolParameters.Param params = piProtocolParameter.params;
        if (!TextUtils.isEmpty(piProtocolParameter.path)) {
            // Drops the first character of the path, the leading slash, so /chatroom becomes
            // chatroom, the form in which routes are compared against the PROTOCOL_PATH constants.
            route = piProtocolParameter.path.substring(1, piProtocolParameter.path.length());
        }
        boolean needShare = false;
        // Only the exact value yes turns sharing on; a missing key leaves show_share null and
        // sharing off.
        if ("yes".equals(piProtocolParameter.params.show_share)) {
            needShare = true;
        }
        // Both schemes take the same route; the host must be non-empty because switching on a null
        // String throws.
        if ((PROTOCOL_SCHEME.equals(scheme) || PROTOCOL_SCHEME2.equals(scheme)) && !TextUtils.isEmpty(host)) {
            switch (host) {
                case PROTOCOL_HOST_CHAT:
                    if (PROTOCOL_PATH_CHECKGROUP.equals(route)) {
                        // Does not open the chat here; the server's answer decides between
                        // launching the group and running a fallback protocol.
                        checkChatRoomExit(context, params.groupId);
                    } else if (PROTOCOL_PATH_CHATROOM.equals(route)) {
                        // A link with both user_id and group_id launches two chats, the single
                        // chat first; the user info is built only from the link's own query
                        // values.
                        if (!TextUtils.isEmpty(params.userId)) {
                            BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
                            userInfo.avatar = params.userAvatar;
                            userInfo.id = params.userId;
                            userInfo.name = params.userName;
                            LauncherFacade.Chat.launchChatActivity(context, userInfo.id, 0, userInfo, "h5");
                        }
                        if (!TextUtils.isEmpty(params.groupId)) {
                            LauncherFacade.Chat.launchChatActivity(context, params.groupId, 0, "h5");
                        }
                    } else if (PROTOCOL_PATH_NOTIFICATION.equals(route)) {
                        LauncherFacade.Chat.launchMsgNotice(context);
                    }
                    break;
                case PROTOCOL_HOST_LIVE:
                    if (PROTOCOL_PATH_AUDIENCE.equals(route)) {
                        if (!TextUtils.isEmpty(params.liveid)) {
                            LauncherFacade.Live.launchLive(context, params.liveid);
                        }
                    }
                    break;
                case PROTOCOL_HOST_WEBVIEW:
                    if (!TextUtils.isEmpty(params.url)) {
                        // Title, share flag and URL travel to the web view as the extras
                        // webview_title, ifshowshare and webview_url.
                        Intent intent = new Intent(context, InConfig.InActivity.WEBVIEW.getActivityClass());
                        intent.putExtra("webview_title", params.title);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        if (needShare) {
                            intent.putExtra("ifshowshare", true);
                        } else {
                            intent.putExtra("ifshowshare", false);
                        }
                        intent.putExtra("webview_url", params.url);
                        // With for_result=1 the page starts for a result only when the context is
                        // an Activity, and otherwise nothing starts; in both cases the method
                        // returns here, so close_web is not applied.
                        if ("1".equals(params.for_result)) {
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                activity.startActivityForResult(intent, Constants.Value.REQUEST_CODE_WEBVIEW_FINISH_SELF);
                            }
                            return;
                        }
                        Launcher.startActivity(context, intent);
                    }
                    break;
                case PROTOCOL_HOST_TOPIC:
                    if (PROTOCOL_PATH_DETAIL.equals(route)) {
                        LauncherFacade.Topic.launcherTopicList(context, params.topicId);
                    } else if (PROTOCOL_PATH_TOPICGROUP.equals(route)) {
                        // need_create becomes true only when it equals 1; the raw params query
                        // value is passed through unparsed.
                        LauncherFacade.Topic.launchTopic(
                                context,
                                params.title,
                                params.api,
                                "",
                                "1".equals(params.need_create),
                                params.params
                        );
                    } else if (PROTOCOL_PATH_MANAGER.equals(route)) {
                        LauncherFacade.Topic.launchTopicManage(context, params.topicId);
                    } else if (PROTOCOL_PATH_HOME.equals(route)) {
                        LauncherFacade.Topic.launchTopicHome(context);
                    } else if (PROTOCOL_PATH_FEED.equals(route)) {
                        LauncherFacade.Topic.launchPeelDetail(context, params.peelId);
                    } else if (PROTOCOL_PATH_PUBLISH.equals(route)) {
                        LauncherFacade.Topic.launchTopicPublish(context);
                    } else if (PROTOCOL_PATH_BANANAREFRESH.equals(route)) {
                        // Posts a refresh event instead of opening a screen.
                        EventBus.getDefault().post(new BananaRefreshEvent());
                    }
                    break;
                case PROTOCOL_HOST_USERCENTER:
                    if (PROTOCOL_PATH_MAIN.equals(route)) {
                        // The id comes from the userid query key, which parseAll stores in
                        // user_center_uid.
                        String userId = params.user_center_uid;
                        LauncherFacade.User.launcherUserProfile(context, userId);
                    }
                    break;
                case PROTOCOL_HOST_TEMPLATE:
                    if (PROTOCOL_PATH_LIST.equals(route)) {
                        String typeId = params.type_id;
                        LauncherFacade.Chat.launchTemplate(context, typeId);
                    }
                    break;
                case PROTOCOL_HOST_UPDATE:
                    if (!TextUtils.isEmpty(params.url)) {
                        // The file name embeds the MD5 of the download URL, so the same URL always
                        // maps to the same file in the update folder.
                        String localUpdatedPath = ChatFolder.getUpDateDir() + File.separator + "banana" + EncodeUtil.md5(params.url) + ".apk";
                        // Any exception from the updater is printed and swallowed, so execProtocol
                        // goes on to the close_web check.
                        try {
                            ApkUpdater.getInstance(context).update(context, params.url, localUpdatedPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case PROTOCOL_HOST_PEELLIST:
                    if (PROTOCOL_PATH_LOCATION.equals(route)) {
                        String peelListName = params.remote_name;
                        String peelListGps = params.remote_gps;
                        String peelListActivityId = params.activity_id;
                        String peelListAddress = params.remote_address;
                        // The fourth argument is always false for links dispatched here.
                        LauncherFacade.Topic.launchPeelListActivity(context, peelListName, peelListGps, false, peelListActivityId, peelListAddress);
                    }
                    break;
            }
        } else {
            // The link passed on has already had the prefix removed, and the share flag from
            // show_share still applies.
            LauncherFacade.WebView.launcherWebView(context, u, needShare);
        }
        // close_web=1 finishes the page only when the context is a WebViewContainerActivity; other
        // contexts stay open.
        if (params != null && "1".equals(params.close_web)) {
            if (context instanceof WebViewContainerActivity) {
                ((WebViewContainerActivity) context).finish();
            }
        }
    }

    /**
     * 检测群是否存活
     * @param context
     * @param groupId
     */
    private static void checkChatRoomExit(final Context context, final String groupId) {
        // An empty group id sends no request. Otherwise a GET carrying group_id is sent, and its
        // response is parsed into BeanCheckChatRoom.
        if (!TextUtils.isEmpty(groupId)) {
            HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_CHAT_CHECKGROUPALIVE);
            httpLauncher.putParam("group_id", groupId);
            httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object obj) {
                    // 若群存活, 则直接跳入群
                    BeanCheckChatRoom chatRoom = (BeanCheckChatRoom) obj;
                    // A response with null data causes no navigation.
                    if (chatRoom.data != null) {
                        if (chatRoom.data.alive) {
                            LauncherFacade.Chat.launchChatActivity(context, groupId, 0, "h5");
                        } else {
                            // 若群已经不存在，则执行对应返回的协议
                            execProtocol(context, chatRoom.data.protocol);
                        }
                    }
                }

                // Failures are ignored, so a failed check leads to no navigation.
                @Override
                public void doFailure(int errno, String msg) {

                }
            });
            httpLauncher.excute(BeanCheckChatRoom.class);
        }
    }
}
