/*
 * Maps app screens, fragments and services to fully qualified class names. Each name is resolved
 * by reflection once, when its enum is first initialized, so callers get a Class without a
 * compile-time dependency on the module that holds it. A name that cannot be loaded prints its
 * stack trace and leaves that constant's Class null, so every class getter may return null.
 * InFragment also builds fragment instances, optionally with an arguments Bundle. The outer
 * abstract class has no members of its own and only groups the enums.
 */
package com.in66.inchat.lib.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class InConfig {
    /**
     * MAIN and MAIN2 share one class name, as do POST_LIST and TOPIC_LIST, so both constants of
     * each pair return the same Class and cannot be told apart by it.
     */
    public enum InActivity {
        MAIN("com.bellaza.app.cityparty.main.MainActivity"),
        MAIN2("com.bellaza.app.cityparty.main.MainActivity"),
        USER("com.in66.inchat.user.activity.UserProfileActivity"),
        USER_TAGS("com.in66.inchat.user.activity.EditTagsActivity"),
        FIND_USER("com.in66.inchat.find.activity.UCFindUserActivity"),
        QRCODE("com.in66.inchat.user.activity.UserQrCodeActivity"),
        FIND_GROUP("com.in66.inchat.find.activity.UCFindGroupActivity"),
        CONTACTS_LIST("com.in66.inchat.find.activity.UCContactsListActivity"),
        CHAT_ACTIVITY("com.in66.inchat.chat.activity.ChatActivity"),
        BURN_IMAGE_AVTIVITY("com.in66.inchat.chat.activity.BurnImageActivity"),
        BURN_VIDEO_ACTIVITY("com.in66.inchat.chat.activity.BurnVideoActivity"),
        PHOTO_VIEW("com.in66.inchat.photo.PhotoViewActivity"),
        REPORT("com.in66.inchat.user.activity.ReportReasonActivity"),
        GALLERY("com.in66.inchat.topic.activity.GalleryActivity"),
        LOGIN("com.bellaza.app.cityparty.main.login.LoginActivity"),
        POST_DETAIL("com.in66.inchat.topic.activity.PostDetailActivity"),
        POST_LIST("com.in66.inchat.topic.activity.TopicListActivity"),
        WEBVIEW("com.in66.inchat.delegate.webview.WebViewContainerActivity"),
        BINDPHONE("com.in66.inchat.user.activity.UserBindMobileActivity"),
        LIVE("com.bellaza.livecam.activities.AudienceWatchLiveAct"),
        TOPIC_PUBLISH_VIDEO("com.in66.inchat.topic.activity.TopicPublishVideoActivity"),
        TOPIC_PUBLISH_VIDEO_UPLOAD("com.in66.inchat.topic.activity.TopicPublishVideoUploadActivity"),
        TOPIC_LIST("com.in66.inchat.topic.activity.TopicListActivity"),
        TOPIC_KEY_EDIT("com.in66.inchat.topic.activity.TopicKeyEditActivity"),
        TOPIC_MANAGE("com.in66.inchat.topic.activity.TopicManageActivity"),
        TOPIC_ACTIVITY("com.in66.inchat.topic.activity.TopicGroupActivity"),
        CAMERA("com.in66.inchat.chat.activity.CameraActivity"),
        MY_PEEL("com.in66.inchat.yikyak.activity.MyPeelActivity"),
        PEEL_DETAIL("com.in66.inchat.yikyak.activity.PeelDetailActivity"),
        TOPIC_HOME("com.in66.inchat.yikyak.TopicMenuActivity"),
        NOTIFICATION("com.in66.inchat.chat.chatlist.activity.MsgNoticeActivity"),
        SETALIAS("com.in66.inchat.chat.settings.activity.ChatSettingAliasNameActivity"),
        TEMPLATELIST("com.in66.inchat.chat.activity.TemplateListActivity"),
        TOPIC_PUBLISH("com.in66.inchat.yikyak.activity.PeelPublishActivity"),
        PEEL_HOT("com.in66.inchat.locationbased.activity.PeelListActivity"),
        TOPIC_PUBLISH_ACTIVITY("com.in66.inchat.topic.activity.TopicPublishActivity");

        private final String mClassName;
        /**
         * Set once in the constructor; null when the name could not be loaded.
         */
        private final Class<?> mClass;

        InActivity(String name) {
            this.mClassName = name;
            Class<?> tmpClass = null;
            try {
                // Class.forName also initializes the named class, so its static initializers run
                // when this enum is first touched rather than when the screen is opened.
                tmpClass = Class.forName(mClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            mClass = tmpClass;
        }

        public final String getActivityClassName() {
            return mClassName;
        }

        /**
         * Returns null for any name that failed to load in the constructor.
         */
        public final Class<?> getActivityClass() {
            return mClass;
        }
    }


    /**
     * 1.添加在InFragment的Fragment，Fragment的newInstance已经全部交给Config管理了。
     * 2.但是，因为有的Fragment存在需要在Activity里接收Bundle的情况，所以在InFragment，仍然保留这个使用范式
     * 3.在InFragment的模块只需要组织好所需的Bundle的格式，Intent是不需要的。
     */
    public enum InFragment {

        /*聊天首页*/
        MAIN_TAB_CHAT("com.in66.inchat.chat.chatlist.fragment.ChatListFragment"),
        /*话题首页*/
        MAIN_TAB_TOPIC("com.in66.inchat.topic.fragment.TopicMenuFragment"),
        /*Yakyak首页*/
        MAIN_TAB_PEEL("com.in66.inchat.yikyak.fragment.PeelMenuFragment"),
        /*附近首页*/
        MAIN_TAB_LOCATION("com.in66.inchat.locationbased.fragment.LocationMenuFragment");


        private final String mClassName;

        private final Class<?> mClass;

        /**
         * Same resolution as InActivity: the name is loaded once at enum initialization, and a
         * failure leaves mClass null.
         */
        InFragment(String name) {
            this.mClassName = name;
            Class<?> tmpClass = null;
            try {
                tmpClass = Class.forName(mClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            mClass = tmpClass;
        }

        public final String getFragmentClassName() {
            return mClassName;
        }

        public final Class<?> getFragmentClass() {
            return mClass;
        }

        /**
         * Creates a new Fragment on every call through the class's accessible no-argument
         * constructor. Any reflection failure, including a null cached class, is printed and
         * turned into a null return, so the result must be checked.
         */
        public final Fragment newInstance() {
            try {
                // mClass 为 null 时抛出 NullPointerException
                return (Fragment) mClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Reloads the class by name instead of using the cached mClass, so a missing class shows
         * up here as ClassNotFoundException rather than NullPointerException. The Bundle is
         * attached with setArguments before the fragment is returned, and each caught failure
         * yields null.
         */
        public final Fragment newInstance(Bundle bundle) {
            try {
                Fragment fragment = (Fragment) Class.forName(mClassName).newInstance();
                if (fragment != null) {
                    fragment.setArguments(bundle);
                }
                return fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /*Service的统一管理*/
    public enum InService {

        SHAKE_SERVICE("com.bellaza.infashion.diary.shake.SensorService"),
        PASTER_SERVICE("com.bellaza.infashion.module.paster.PasterService"),
        SCREENSHOOT_SERVICE("com.in66.inchat.chat.function.screenshot.ScreenShootService");


        private final String mClassName;
        private final Class<?> mClass;

        /**
         * Resolved the same way as the other enums; getServiceClass returns null when the name
         * failed to load.
         */
        InService(String name) {
            this.mClassName = name;
            Class<?> tmpClass = null;
            try {
                tmpClass = Class.forName(mClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            mClass = tmpClass;
        }


        public final String getServiceClassName() {
            return mClassName;
        }

        public final Class<?> getServiceClass() {
            return mClass;
        }
    }

    /*特殊控件的VISIABLE的层级管理,
    *主要用于存在先后顺序的view的统一管理*/
    public enum InViewLayer{

    }


}
