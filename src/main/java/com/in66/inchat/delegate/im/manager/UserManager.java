/*
 * Keeps the local user and friend table in step with the server and answers name, alias and avatar
 * lookups from it. Writes go through DBManager after a search string is built from the pinyin of
 * the name and alias plus the raw name, alias and number. asyncAlias starts a paged friend
 * download whose success callback saves each page, advances mPage and requests the next, until an
 * empty page marks the sync done in LoginPrefs. Saves and lookups go through ImClient's
 * userManager, so ImClient.init must have run first.
 */
package com.in66.inchat.delegate.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.in66.inchat.delegate.InJson;
import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserManager {
    private Context mContext;
    /**
     * Next friend page to request, starting at 0; -1 means the download reached its end during
     * this object's life, and asyncAlias then returns at once.
     */
    private int mPage = 0;
    public UserManager(Context context) {
        this.mContext = context.getApplicationContext();
        // DBManager must be initialised before any lookup or write below, so the constructor does
        // it with the application context.
        DBManager.getInstance().init(mContext);
    }

    public User getUser(String userId) {
        return DBManager.getInstance().getUser(userId);
    }

    public void insertUser(User user) {
        // An empty alias is replaced by the name, so for a user named 张三 with no alias the text
        // converted below is 张三张三.
        if (TextUtils.isEmpty(user.aliasName)) {
            user.aliasName = user.userName;
        }
        String searchMark = "";
        try {
            // Full toneless pinyin of name plus alias is followed by the initials from
            // getShortPinyin; for 张三张三 that gives zhangsanzhangsan then zszs, and the raw name,
            // alias and number are appended after it.
            searchMark = PinyinHelper.convertToPinyinString(user.userName
                            + user.aliasName, "",
                    PinyinFormat.WITHOUT_TONE)
                    + PinyinHelper.getShortPinyin(user.userName
                    + user.aliasName);
        } catch (PinyinException e) {
            // On a conversion failure the pinyin part stays empty, so the search string holds only
            // the raw name, alias and number.
            e.printStackTrace();
        }
        user.searchMark = searchMark + user.userName + user.aliasName
                + user.number;

        DBManager.getInstance().insertUser(user);
    }

    public void updateUser(User user) {
        ContentValues values = new ContentValues();
        values.put("relative", user.relative);
        values.put("name", user.userName);
        values.put("alias_name", user.aliasName);
        String urls = InJson.toJSONString(user.urls);
        values.put("urls", urls);
        values.put("ext", user.ext);
        values.put("groupnumber", user.groupNumber);
        values.put("usertype", user.userType);
        // An empty number is left out of the values so the update does not overwrite a number
        // already stored for this user.
        if (!TextUtils.isEmpty(user.number)) {
            values.put("number", user.number);
        }
        String searchMark = "";
        try {
            searchMark = PinyinHelper.convertToPinyinString(user.userName
                            + user.aliasName, "",
                    PinyinFormat.WITHOUT_TONE)
                    + PinyinHelper.getShortPinyin(user.userName
                    + user.aliasName);
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        // The search string is rebuilt on every update so it matches the name and alias being
        // written.
        user.searchMark = searchMark + user.userName + user.aliasName
                + user.number;
        values.put("searchmark", user.searchMark);

        DBManager.getInstance().updateUser(user.userId, values);
    }

    public boolean IsEmptyUserTable() {
        // True when the list DBManager returns for getUser(10) is null or empty; only whether any
        // row comes back matters.
        List<User> list = DBManager.getInstance().getUser(10);
        if (list == null || list.size() <= 0)
            return true;
        return false;

    }

    public void deleteUser(String userId) {
        DBManager.getInstance().deleteUser(userId);
    }

    public void asyncAlias() {
        // Once the paged download has hit its end in this instance, no further request is made
        // here.
        if(mPage==-1)
            return;
        BeanUserSetData data = LoginPrefs
                .getInstance(mContext).getUserSetData();
        // The persisted hasSyncFriend flag stops the download across restarts; while it is false a
        // call resumes from the current mPage, which stays on a page that failed because failures
        // leave it unchanged.
        if (!data.hasSyncFriend) {
            requestFriendData();
        }
    }

    private void requestFriendData() {
        ChatFunction.recordErrorFor1_3_5("asyncfriend 1");
        HttpLauncher launcher = new HttpLauncher(mContext,
                HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/friends");
        launcher.putParam("page", String.valueOf(mPage));

        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanFriends response = (BeanFriends) o;
                // A null response or a code HttpUtil rejects changes nothing, leaving mPage and
                // the flag as they were.
                if (response != null && HttpUtil.isSucc(response.code)) {
                    if (response.data != null) {
                        // A non-empty page is saved and the next one requested at once, so three
                        // full pages then an empty one make four requests, for pages 0 to 3.
                        if (response.data.size() > 0) {
                            saveFriendToDb(response.data);
                            ChatFunction.recordErrorFor1_3_5("asyncfriend 2 size:" + response.data.size());
                            mPage++;
                            requestFriendData();
                        } else {
                            // An empty page ends the download: mPage becomes -1 for this instance
                            // and hasSyncFriend is saved so later asyncAlias calls skip it; a
                            // missing data list below is handled the same way.
                            mPage = -1;
                            BeanUserSetData data = LoginPrefs
                                    .getInstance(mContext).getUserSetData();
                            data.hasSyncFriend = true;
                            LoginPrefs
                                    .getInstance(mContext).setUserSetData(data);
                        }
                    } else {
                        mPage = -1;
                        BeanUserSetData data = LoginPrefs
                                .getInstance(mContext).getUserSetData();
                        data.hasSyncFriend = true;
                        LoginPrefs
                                .getInstance(mContext).setUserSetData(data);
                    }
                }
            }

            // Failures are ignored; mPage keeps the page that failed, and the next asyncAlias call
            // asks for it again.
            @Override
            public void doFailure(int statusCode, String error) {
            }
        });
        launcher.excute(BeanFriends.class);
    }

    public void saveFriendToDb(List<BeanFriends.Data> data) {
        List<BeanUserProfile.BeanUserInfo> infos = new ArrayList<BeanUserProfile.BeanUserInfo>();
        for (BeanFriends.Data friends : data) {
            // Entries without an id are skipped, since the id is the key for both lookup and
            // storage.
            if (friends == null || TextUtils.isEmpty(friends.id))
                continue;
            String userId = friends.id;
            User user = ImClient.getInstance().userManager
                    .getUser(userId);
            // An unknown id becomes a new friend row of type person, with the avatar as its only
            // url.
            if (user == null) {
                user = new User();
                user.userId = userId;
                user.userName = friends.name;
                user.aliasName = friends.alias;
                user.number = friends.number;
                user.userType = "person";
                user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;

                String searchMark = "";
                try {
                    searchMark = PinyinHelper.convertToPinyinString(user.userName
                                    
                                    + user.aliasName, "",
                            PinyinFormat.WITHOUT_TONE)
                            + PinyinHelper.getShortPinyin(user.userName
                            + user.aliasName);
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
                // insertUser recomputes this value after filling an empty alias from the name, so
                // the stored string is the one insertUser builds.
                user.searchMark = searchMark + user.userName + user.aliasName
                        + user.number;
                List<String> urls = new ArrayList<String>();
                urls.add(friends.avatar);
                user.urls = urls;
                ImClient.getInstance().userManager
                        .insertUser(user);
               infos.add(friends.toUserInfo());
            } else {
                boolean isupdate = false;
                String alias = friends.alias;
                // Null alias and name from the server count as empty text, so a stored empty value
                // compares equal and causes no update.
                if(alias == null){
                    alias = "";
                }
                if (!alias.equals(user.aliasName)) {
                    isupdate = true;
                    user.aliasName = alias;
                }
                String name = friends.name;
                if(name == null){
                    name = "";
                }
                if (!name.equals(user.userName)) {
                    isupdate = true;
                    user.userName = name;
                }
                if(TextUtils.isEmpty(user.userType)){
                    user.userType = "person";
                }

                // A row is rewritten only when the alias or name changed or its search string is
                // empty; a missing user type alone is filled in memory but not written.
                if (isupdate||TextUtils.isEmpty(user.searchMark)) {
                    String searchMark = "";
                    try {
                        searchMark = PinyinHelper.convertToPinyinString(user.userName
                                        
                                        + user.aliasName, "",
                                PinyinFormat.WITHOUT_TONE)
                                + PinyinHelper.getShortPinyin(user.userName
                                + user.aliasName);
                    } catch (PinyinException e) {
                        e.printStackTrace();
                    }
                    user.searchMark = searchMark + user.userName + user.aliasName
                            + user.number;

                    ImClient.getInstance().userManager
                            .updateUser(user);
                    infos.add(friends.toUserInfo());
                }
            }
        }
        // The event carries only inserted or changed friends and is not posted when the page
        // brought no change.
        if(infos.size() > 0)
        EventBus.getDefault().post(new ChatEvent(ChatEvent.CHANGE_ALIAS_NAME,infos));
    }

    /**
     * A stored friend gives its alias, or its name when the alias is empty; a stored non-friend
     * gives its name if not null; otherwise the given default stays. Example: a friend named Li
     * with empty alias gives Li, and no stored row with a null default gives "".
     */
    public String getAliasName(String userId, String aliaName) {
        if (!TextUtils.isEmpty(userId)) {
            User user = ImClient.getInstance().userManager
                    .getUser(userId);

            if (user != null) {
                if(user.relative == ConstantsIM.Value.USER_RELATION_FRIEND){
                    if (TextUtils.isEmpty(user.aliasName)) {
                        aliaName = user.userName;
                    } else {
                        aliaName = user.aliasName;
                    }
                }else{
                    if( user.userName != null)
                        aliaName = user.userName;
                }
            }
        }

        if (aliaName == null) {
            aliaName = "";
        }
        return aliaName;
    }

    public String getUserName(String userId, String userName) {
        if (!TextUtils.isEmpty(userId)) {
            User user = ImClient.getInstance().userManager
                    .getUser(userId);
            if (user != null) {
                // The stored name wins over the given one even when it is null, in which case ""
                // is returned.
                userName = user.userName;
            }
        }
        if (userName == null) {
            userName = "";
        }
        return userName;
    }

    public String getUserAvatar(String userId, String userAvatar) {
        if (!TextUtils.isEmpty(userId)) {
            User user = ImClient.getInstance().userManager
                    .getUser(userId);
            // The first url is taken as the avatar; with no stored urls the given value is kept,
            // and null becomes "".
            if (user != null && user.urls != null && user.urls.size() > 0) {
                userAvatar = user.urls.get(0);
            }
        }
        if (userAvatar == null) {
            userAvatar = "";
        }
        return userAvatar;
    }

    public List<BeanUserProfile.BeanUserInfo> getFriendFromDb(){
        List<User> users = DBManager.getInstance()
                .getUserFriend();
        List<BeanUserProfile.BeanUserInfo> data = new ArrayList<BeanUserProfile.BeanUserInfo>();
       // Each stored friend becomes a BeanUserInfo; avatar is left unset when the user has no
       // urls.
       for(User user:users){
           BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
           info.alias = user.aliasName;
           info.id = user.userId;
           if(user.urls != null &&user.urls.size() > 0)
              info.avatar = user.urls.get(0);
           info.name = user.userName;
           data.add(info);
       }
        return data;
    }

    public List<BeanUserProfile.BeanUserInfo> searchFriendFromDb(String name){
        List<User> users = DBManager.getInstance()
                .getUserSearch(name);
        List<BeanUserProfile.BeanUserInfo> data = new ArrayList<BeanUserProfile.BeanUserInfo>();
        for(User user:users){
            BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
            info.alias = user.aliasName;
            info.id = user.userId;
            // Search results also carry is_friend, true only for users whose relation is friend.
            info.is_friend = user.relative == ConstantsIM.Value.USER_RELATION_FRIEND?true:false;
            if(user.urls != null &&user.urls.size() > 0)
                info.avatar = user.urls.get(0);
            info.name = user.userName;
            data.add(info);
        }
        return data;
    }

}
