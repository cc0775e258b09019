/*
 * Gathers screen navigation into static nested classes grouped by feature. Each method builds an
 * Intent for an activity class looked up through InConfig.InActivity, fills extras under fixed
 * string keys, and hands it to Launcher, or, for the group-chat screens, to
 * Activity.startActivityForResult. Most boolean methods return false when the context is null, or
 * when a required id or list is empty, and true once the start call is made. The target activity
 * can only read an extra by the same key string, so the keys here and in those activities must
 * change together. The Chat overloads all funnel into one ten-argument method that builds the chat
 * intent.
 */
package com.in66.inchat.delegate.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.bean.BeanGroupCreateReq;
import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.share.ChatShareInfo;
import com.in66.inchat.delegate.util.ColorUtil;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.lib.constant.Constants;

import java.io.Serializable;
import java.util.List;

/**
 * 页面跳转的统一跳转的入口
 */
public class LauncherFacade {

    /**
     * 用户模块
     */
    public static class User {

        /**
         * 进入个人主页
         */
        public static boolean launcherUserProfile(Context context, String uid) {
            // res stays false only when context is null, so the caller can tell nothing was
            // started; a null or empty uid is still put as the "uid" extra.
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.USER.getActivityClass());
                intent.putExtra("uid", uid);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 进入个人二维码页面
         */
        public static boolean launcherUserQrCode(Context context) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.QRCODE.getActivityClass());
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 进入绑定手机号页面
         */
        public static boolean launcherBindPhoneNum(Context context, String from) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.BINDPHONE.getActivityClass());
                // "from" is added only for a non-empty value, so the target sees the extra as
                // absent rather than empty.
                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("from", from);
                }
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * Shares a DataPeelInfo: the same object goes in under both "peel_info" and "share_info",
         * with "from" set to "from_peel".
         */
        public static boolean launcherSharePeelToContacts(Context context, DataPeelInfo peelInfo) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.CONTACTS_LIST.getActivityClass());
                intent.putExtra("from", "from_peel");
                intent.putExtra("peel_info", peelInfo);
                // 通过 share_info 这个参数传递分享的帖子
                intent.putExtra("share_info", peelInfo);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * ChatShareInfo overload: the contacts screen gets "from_peel_list" and only "share_info",
         * so the two overloads differ in the "from" value and in whether "peel_info" is present.
         */
        public static boolean launcherSharePeelToContacts(Context context, ChatShareInfo shareInfo) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.CONTACTS_LIST.getActivityClass());
                intent.putExtra("from", "from_peel_list");
                intent.putExtra("share_info", shareInfo);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }
    }

    /**
     * 跳转至消息页面
     */
    public static class Chat {

        /**
         * 进入单聊页面
         */
        public static void launchChatActivity(Context context, final
                String sessionId, int bgColor, BeanUserProfile.BeanUserInfo info, String from) {
            // Forwards as a one-to-one chat: isGroup false, no post data, and the given user info.
            launchChatActivity(context, sessionId, false, null, info, from);
        }

        /**
         * 进入群聊页面
         */
        public static void launchChatActivity(Context context, final
        String sessionId, int bgColor, String from) {
            // Group-chat variant: isGroup true, with neither post data nor user info.
            launchChatActivity(context, sessionId, true, null, null, from);
        }

        @Deprecated
        public static void launchChatActivity(Context context, final
                String sessionId, int bgColor, boolean isGroup, String imgUrl, String content, BeanUserProfile.BeanUserInfo info, String from) {
            // A TopicPeelEntity is built only when imgUrl or content is non-empty; with both
            // empty, data stays null and the chat intent gets no "topicData" extra.
            TopicPeelEntity data = null;
            if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(content)) {
                data = new TopicPeelEntity();
                data.content = content;
                data.imgUrl = imgUrl;
            }
            launchChatActivity(context, sessionId, isGroup, data, info, from);
        }

        /**
         * 启动聊天
         *
         * @param isGroup 是否为聊天组
         * @param data 随聊天传递的帖子
         */
        public static void launchChatActivity(Context context, final String sessionId, boolean isGroup, TopicPeelEntity data, BeanUserProfile.BeanUserInfo info, String from) {
            // Passes null for all four name and avatar values, so "chat_anonymity" is never set on
            // this path.
            launchChatActivity(context, sessionId, isGroup, null, null, null, null, data, info, from);
        }

        /**
         * One-to-one chat with explicit names and avatars and a null userInfo; a non-null
         * selfAvatar here turns on anonymous mode in the final overload.
         */
        public static void launchChatActivity(Context context, final String sessionId, String selfName, String selfAvatar, String otherName, String otherAvatar, TopicPeelEntity data, String from) {
            launchChatActivity(context, sessionId, false, selfName, selfAvatar, otherName, otherAvatar, data, null, from);
        }

        /**
         * @param isGroup    是否为聊天组
         * @param selfAvatar 不为空时以匿名方式聊天
         */
        public static void launchChatActivity(Context context, final
        String sessionId, boolean isGroup, String selfName, String selfAvatar, String otherName, String otherAvatar, TopicPeelEntity data, BeanUserProfile.BeanUserInfo info, String from) {

            Intent chat = new Intent(context, InConfig.InActivity.CHAT_ACTIVITY.getActivityClass());
            chat.putExtra("sessionId", sessionId);
            chat.putExtra("isGroup", isGroup);
            // "topicData" is omitted rather than put as null when there is no post.
            if (data != null) {
                chat.putExtra("topicData", data);
            }
            chat.putExtra("userInfo", info);
            chat.putExtra("from", from);
            // Anonymity depends on selfAvatar alone: any non-null value, even "", sets
            // "chat_anonymity", whatever selfName is.
            if (selfAvatar != null) {
                chat.putExtra("chat_anonymity", true);
            }
            chat.putExtra("selfName", selfName);
            chat.putExtra("selfAvatar", selfAvatar);
            chat.putExtra("otherName", otherName);
            chat.putExtra("otherAvatar", otherAvatar);
            // setFlags replaces all earlier flags with CLEAR_TOP, so an existing chat activity in
            // the task, and everything above it, is cleared instead of a second chat stacking up.
            // NEW_TASK is therefore added after this line; set before it, it would be wiped.
            chat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A non-Activity context, such as the application, has no task of its own, and Android
            // requires NEW_TASK to start an activity from it.
            if (!(context instanceof Activity)) {
                chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Launcher.startActivity(context, chat);
        }

        /**
         * 进入阅后即焚的图片或视频页面
         */
        public static void launchBurnActivity(Context context, ImMessage msg, String mConverationId, boolean isImage) {
            Intent intent;
            // isImage only chooses between the burn-image and burn-video activities; both get the
            // same flags and extras.
            if(isImage) {
                intent = new Intent(context, InConfig.InActivity.BURN_IMAGE_AVTIVITY.getActivityClass());
            } else {
                intent = new Intent(context, InConfig.InActivity.BURN_VIDEO_ACTIVITY.getActivityClass());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("msg", msg);
            intent.putExtra("conversationid", mConverationId);
            Launcher.startActivity(context, intent);
        }

        /**
         * 进入消息通知页面
         */
        public static boolean launchMsgNotice(Context context) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.NOTIFICATION.getActivityClass());
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 进入快捷模板页
         * @param typeId 模板类型
         */
        public static boolean launchTemplate(Context context,String typeId) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.TEMPLATELIST.getActivityClass());
                // typeId is put as given, including null.
                intent.putExtra("typeId", typeId);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }



        /**
         * Opens the alias screen with the whole user bean under "user"; a null context returns
         * false.
         */
        public static boolean launchSetAliasName(Context context,BeanUserProfile.BeanUserInfo data){
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.SETALIAS.getActivityClass());
                intent.putExtra("user", data);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }


    }

    /**
     * 聊天群
     */
    public static class Find {

        /**
         * 创建群聊页面
         * @param ids 已有成员的id
         */
        public static boolean launchGroupChatCreate(Context context, List<BeanGroupCreateReq.Data> ids,String from) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.FIND_GROUP.getActivityClass());
                // The member list is attached only when non-empty. The Serializable cast succeeds
                // only if the concrete List class is serializable, as ArrayList is; otherwise it
                // throws ClassCastException.
                if(ids != null && ids.size() > 0) {
                    intent.putExtra("param", (Serializable)ids);
                }
                // "param_1" true marks the create flow; the invite method below opens the same
                // FIND_GROUP activity but sends "param_2" with the group id instead.
                intent.putExtra("param_1", true);
                // After this, the context is cast to Activity so the result comes back under
                // CODE_REQ_GROUP_CHAT; a non-null context that is not an Activity makes the cast
                // throw ClassCastException.
                intent.putExtra("from",from);
                ((Activity)context).startActivityForResult(intent, Constants.CODE.CODE_REQ_GROUP_CHAT);
                res = true;
            }
            return res;
        }

        /**
         * 邀请加入群页面
         * @param ids 已有成员的id
         */
        public static boolean launchGroupChatInvite(Context context, List<BeanGroupCreateReq.Data> ids, String group_id,String from) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.FIND_GROUP.getActivityClass());
                if(ids != null && ids.size() > 0) {
                    intent.putExtra("param", (Serializable)ids);
                }
                // group_id is put even when null or empty, unlike the non-empty member list.
                intent.putExtra("param_2", group_id);
                intent.putExtra("from",from);
                ((Activity)context).startActivityForResult(intent, Constants.CODE.CODE_REQ_GROUP_CHAT);
                res = true;
            }
            return res;
        }
    }




    /**
     * 打开相机
     */
    public static class Camera {

        /**
         * The caller's requestCode is passed through, so the camera result arrives at that code.
         */
        public static boolean launchCamera(Context context, int requestCode) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.CAMERA.getActivityClass());
                Launcher.startActivityForResult(context, intent, requestCode);
                res = true;
            }
            return res;
        }
    }

    /**
     * 提供登陆相关的入口
     */
    public static class Login {

        /**
         * Adds NEW_TASK whatever the context type and tags the login screen with "exit_login"; a
         * null context does nothing and returns nothing.
         */
        public static void launchLogout(Context context){
            if(context!=null){
                Intent intent=new Intent(context,InConfig.InActivity.LOGIN.getActivityClass());
                intent.putExtra("exit_login","exit_login");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Launcher.startActivity(context, intent);
            }

        }
    }

    /**
     * 提供直播页面的入口
     */
    public static class Live{

        /**
         * 直播页面入口，不做跳转，始终返回false
         */
        public static boolean launchLive(Context context, String liveid) {
            return false;
        }
    }

    /**
     * 统一的专题相关页面的入口，根据参数来控制具体的页面
     */
    public static class Topic {

        /**
         * 跳转到帖子详情
         */
        public static boolean launchPostDetail(Context context, String post_id,int color) {
            boolean res = false;
            // Unlike most launchers here, an empty post_id also returns false.
            if (context != null && !TextUtils.isEmpty(post_id)) {
                Intent intent = new Intent(context, InConfig.InActivity.POST_DETAIL.getActivityClass());
                intent.putExtra("post_id", post_id);
                intent.putExtra("color",color);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 跳转到香蕉精选
         */
        public static boolean launchBananaMoment(Context context,int color) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.POST_LIST.getActivityClass());
                intent.putExtra("color",color);
                // The title is read from a string resource, so it follows the app's current
                // locale.
                intent.putExtra("topic_name",context.getString(R.string.banana_moment_title));
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 进入相册页面
         * @param context 使用activity的context才能接收到此返回结果
         * @param activityFrom 进入相册的入口页面标识
         * @param maxSelectedSize 最多支持选择的图片数量
         * @param requestCode 请求码
         * @return 是否成功进入相册页面
         */
        @Deprecated
        public static boolean launcherPhotoGallery(Context context, int activityFrom, int maxSelectedSize, int requestCode) {
            // Older form that sends "_from" and "_max_photo_size" as separate extras instead of
            // one GalleryLauncherConfig.
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.GALLERY.getActivityClass());
                intent.putExtra("_from", activityFrom);
                intent.putExtra("_max_photo_size", maxSelectedSize);
                Launcher.startActivityForResult(context, intent, requestCode);
                res = true;
            }
            return res;
        }

        /**
         * 进入相册页面，{@link GalleryLauncherConfig}是统一的设置对象
         * @return 是否成功进入相册页面
         */
        public static boolean launcherGallery(Context context, GalleryLauncherConfig beanGalleryConfig) {
            boolean res = false;
            // Only context is checked; beanGalleryConfig must be non-null, because its requestCode
            // is read after the intent is built.
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.GALLERY.getActivityClass());
                intent.putExtra("_gallery_config", beanGalleryConfig);
                Launcher.startActivityForResult(context, intent, beanGalleryConfig.requestCode);
                res = true;
            }
            return res;
        }

        /**
         * 跳转到话题详情页面
         */
        public static boolean launcherTopicList(Context context, String topicid) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.TOPIC_LIST.getActivityClass());
                intent.putExtra("topic_id", topicid);
                // Each launch picks a fresh random background color resource, so two opens of the
                // same topic can differ in color.
                intent.putExtra("color",ColorUtil.getRandomBGColorRes());
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        public static boolean launchMyPeel(Context context){
            boolean res=false;
            if(context!=null){
                Intent intent=new Intent(context, InConfig.InActivity.MY_PEEL.getActivityClass());
                Launcher.startActivity(context,intent);
                res=true;
            }
            return res;
        }

        public static boolean launchPeelDetail(Context context, String peel_id) {
            // Passes "" as parentId, which the next overload treats as no comment to jump to.
            return launchPeelDetail(context, peel_id, "");
        }

        public static boolean launchPeelDetail(Context context, String peel_id, String parentId) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.PEEL_DETAIL.getActivityClass());
                intent.putExtra("peel_id", peel_id);
                // "comment_id" is put only for a non-empty parentId, so both null and "" omit it.
                if (!TextUtils.isEmpty(parentId)) {
                    intent.putExtra("comment_id", parentId);
                }
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * The overload chain fills missing trailing values with null: activityId, then address,
         * then recentlyFrom.
         */
        public static boolean launchPeelListActivity(Context context, String title, String gps, boolean isRecently) {
            return launchPeelListActivity(context, title, gps, isRecently, null);
        }

        public static boolean launchPeelListActivity(Context context, String title, String gps, boolean isRecently, String activityId) {
            return  launchPeelListActivity(context, title, gps, isRecently, activityId, null);
        }

        public static boolean launchPeelListActivity(Context context, String title, String gps, boolean isRecently, String activityId, String address) {
            // recentlyFrom is inserted as null between isRecently and activityId; the argument
            // order shifts here so that activityId and address keep their meaning.
            return launchPeelListActivity(context, title, gps, isRecently, null, activityId, address);
        }
        public static boolean launchPeelListActivity(Context context, String title, String gps, boolean isRecently, String recentlyFrom, String activityId, String address) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.PEEL_HOT.getActivityClass());
                // Every extra is put even when null, so the target gets explicit nulls rather than
                // missing keys.
                intent.putExtra("title", title);
                intent.putExtra("remote_gps", gps);
                intent.putExtra("is_recently", isRecently);
                intent.putExtra("recently_from", recentlyFrom);
                intent.putExtra("activity_id", activityId);
                intent.putExtra("address", address);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * No null check and no return value; unlike the boolean launchers, the call is made with
         * whatever context is given.
         */
        public static void launchTopicPublish(Context context) {
            Intent intent = new Intent(context, InConfig.InActivity.TOPIC_PUBLISH.getActivityClass());
            Launcher.startActivity(context, intent);
        }

        public static void launchTopic(Context context, String topicTitle, String apiString,
                                       String from, boolean needCreate, String param) {
            // needCreate and the other values go in as given; null strings are put as null extras.
            Intent intent = new Intent(context, InConfig.InActivity.TOPIC_ACTIVITY.getActivityClass());
            intent.putExtra("title", topicTitle);
            intent.putExtra("from", from);
            intent.putExtra("api_string", apiString);
            intent.putExtra("need_create", needCreate);
            intent.putExtra("param", param);
            Launcher.startActivity(context, intent);
        }

        public static void launchTopicHome(Context context) {
            Intent intent = new Intent(context, InConfig.InActivity.TOPIC_HOME.getActivityClass());
            Launcher.startActivity(context, intent);
        }

        public static void launchTopicManage(Context context, String topicId) {
            Intent intent = new Intent(context, InConfig.InActivity.TOPIC_MANAGE.getActivityClass());
            // topicId is put unchecked, including null.
            intent.putExtra("topicId", topicId);
            Launcher.startActivity(context, intent);
        }
    }

    /**
     * 图片浏览
     */
    public static class Photo{

        /**
         * 跳转到图片浏览页面
         * @param list 照片
         * @param position 点击的位置
         */
        public static boolean launcherPhotoView(Context context, List<BeanPhoto> list, int position) {
            boolean res = false;
            // A null or empty list returns false; position is passed as given, with no check
            // against the list size.
            if (context != null && list != null && list.size() > 0) {
                Intent intent = new Intent(context, InConfig.InActivity.PHOTO_VIEW.getActivityClass());
                // The Serializable cast succeeds only for a serializable List class such as
                // ArrayList.
                intent.putExtra("photo", (Serializable)list);
                intent.putExtra("position", position);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }
    }

    /**
     * 举报帖子、用户、Peel或者评论
     */
    public static class Report {

        /**
         * 举报用户页面
         * @param fromAnonymousPost 是否为匿名
         */
        public static boolean launcherReportUser(Context context, String user_id
                ,boolean fromAnonymousPost) {
            boolean res = false;
            if (context != null && !TextUtils.isEmpty(user_id)) {
                // All four report launchers open the same REPORT activity; which id key is set
                // ("reported_user_id", "post_id", "peel_id" or "comment_id") marks what is
                // reported.
                Intent intent = new Intent(context, InConfig.InActivity.REPORT.getActivityClass());
                intent.putExtra("reported_user_id", user_id);
                // The fromAnonymousPost flag travels under the generic key "_param".
                intent.putExtra("_param", fromAnonymousPost);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 举报帖子页面
         */
        public static boolean launcherReportPost(Context context, String post_id) {
            boolean res = false;
            if (context != null && !TextUtils.isEmpty(post_id)) {
                Intent intent = new Intent(context, InConfig.InActivity.REPORT.getActivityClass());
                intent.putExtra("post_id", post_id);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 举报Peel页面
         * @param peel_id peel id
         */
        public static boolean launcherReportPeel(Context context, String peel_id) {
            boolean res = false;
            if (context != null && !TextUtils.isEmpty(peel_id)) {
                Intent intent = new Intent(context, InConfig.InActivity.REPORT.getActivityClass());
                intent.putExtra("peel_id", peel_id);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }

        /**
         * 举报评论页面
         * @param comment_id 评论的id
         */
        public static boolean launcherReportComment(Context context, String comment_id) {
            boolean res = false;
            if (context != null && !TextUtils.isEmpty(comment_id)) {
                Intent intent = new Intent(context, InConfig.InActivity.REPORT.getActivityClass());
                intent.putExtra("comment_id", comment_id);
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }
    }

    public static class WebView {
        /**
         * 跳转到WebView
         * @param showshare 是否显示分享
         */
        public static boolean launcherWebView(Context context, String load_url,boolean showshare) {
            boolean res = false;
            if (context != null) {
                Intent intent = new Intent(context, InConfig.InActivity.WEBVIEW.getActivityClass());
                intent.putExtra("webview_url",load_url);
                // Both branches set "ifshowshare", so the extra is always present and equals
                // showshare.
                if(showshare){
                    intent.putExtra("ifshowshare",true);
                }else{
                    intent.putExtra("ifshowshare",false);
                }
                // The non-Activity case gets NEW_TASK here as well, so this can be called from an
                // application or service context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Launcher.startActivity(context, intent);
                res = true;
            }
            return res;
        }
    }
}
