/*
 * Holds the state every chat delegate shares: the context, the listeners and a user record for the
 * logged-in user built from LoginPrefs when the delegate is constructed. Subclasses read
 * mMyUserInfo and mMyTid to tag their own messages. They override the empty lifecycle hooks that
 * ILifeRecycleCallback requires.
 */
package com.in66.cityparty.chat.delegate;

import android.content.Context;

import com.in66.cityparty.chat.callback.ILifeRecycleCallback;
import com.in66.cityparty.chat.callback.ISendMyMsgCallback;
import com.in66.cityparty.chat.callback.IUpdateChatTitleCallback;
import com.in66.cityparty.chat.callback.IUpdateImMsgCallback;
import com.in66.lib.in.chat.bean.ImUserInfo;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

public abstract class ChatBaseDelegate extends AbsChatDelegate implements ILifeRecycleCallback {
    public Context mContext;
    public String mId;
    public boolean mIsInputVisible;
    /**
     * Starts true, so pull-up refresh is allowed until setRefreshUpAble(false) is called.
     */
    public boolean mIsRefreshUpAble = true;
    public String mMyTid;
    public ImUserInfo mMyUserInfo;
    public ISendMyMsgCallback mSendMyMsgCallback;
    public String mTitle;
    public IUpdateChatTitleCallback mUpdateChatTitleCallback;
    public IUpdateImMsgCallback mUpdateImMsgCallback;

    /**
     * The four lifecycle hooks do nothing here; ChatC2CDelegate overrides all four.
     */
    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public ChatBaseDelegate(Context context) {
        this.mContext = context;
        // Runs before any subclass constructor body, so mMyUserInfo and mMyTid are already set
        // when ChatC2CDelegate's constructor and later calls use them.
        setMyUserInfo();
    }

    /**
     * Copies the id, large avatar, name and group of the stored login data into a fresh
     * ImUserInfo; tid is copied to both the record and mMyTid, so the two always match.
     */
    public void setMyUserInfo() {
        ImUserInfo imUserInfo = new ImUserInfo();
        this.mMyUserInfo = imUserInfo;
        imUserInfo.id = LoginPrefs.getInstance(this.mContext).getLoginData().id;
        imUserInfo.avatar = LoginPrefs.getInstance(this.mContext).getLoginData().avatar_large;
        imUserInfo.name = LoginPrefs.getInstance(this.mContext).getLoginData().name;
        imUserInfo.user_group = LoginPrefs.getInstance(this.mContext).getLoginData().user_group;
        if (LoginPrefs.getInstance(this.mContext).getLoginData() != null) {
            imUserInfo.tid = LoginPrefs.getInstance(this.mContext).getLoginData().qcloud.tid;
            this.mMyTid = LoginPrefs.getInstance(this.mContext).getLoginData().qcloud.tid;
        }
    }

    /**
     * After this, mContext is null, so any method that later builds a toast or an HTTP request
     * passes a null context; the title listener is not cleared here.
     */
    public void clear() {
        this.mContext = null;
        this.mSendMyMsgCallback = null;
        this.mUpdateImMsgCallback = null;
    }

    public void setOnSendMsgListener(ISendMyMsgCallback iSendMyMsgCallback) {
        this.mSendMyMsgCallback = iSendMyMsgCallback;
    }

    public void setOnUpdateMsgListener(IUpdateImMsgCallback iUpdateImMsgCallback) {
        this.mUpdateImMsgCallback = iUpdateImMsgCallback;
    }

    public void setOnUpdateTitleListener(IUpdateChatTitleCallback iUpdateChatTitleCallback) {
        this.mUpdateChatTitleCallback = iUpdateChatTitleCallback;
    }

    public void setRefreshUpAble(boolean refreshUpAble) {
        this.mIsRefreshUpAble = refreshUpAble;
    }

    public boolean isRefreshUpAble() {
        return this.mIsRefreshUpAble;
    }

    /**
     * No subclass shown overrides this, so the settings entry is hidden for all of them.
     */
    public boolean isSettingVisible() {
        return false;
    }
}
