/*
 * Stores per-user notification switches as one JSON list in the shared-preferences file logindata
 * under key msgdisturb. Each call reads storage again through getList, which gives an empty list
 * when nothing is saved. Setters change that copy and then write the whole list back.
 * getMsgDisturb answers true for a uid with no entry.
 */
package com.in66.inchat.delegate.store;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.in66.inchat.delegate.bean.BeanMsgDisturbList;
import com.bellaza.lib.cityparty.business.store.SharePreferenceStore;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.utils.JSONUtil;

import java.util.ArrayList;

/**
 * 免打扰数据管理
 */
public class MsgDisturbManager {

    private static final String FILE_NAME = "logindata";
    private static final String KEY_MSG_DISTURB = "msgdisturb";

    private static MsgDisturbManager mMsgDisturbManager;
    private Context mContext;

    private MsgDisturbManager(){
        mContext = ContextProvider.get();
    }

    public static MsgDisturbManager getInstance() {
        if (mMsgDisturbManager == null) {
            mMsgDisturbManager = new MsgDisturbManager();
        }
        return mMsgDisturbManager;
    }

    /**
     * 获取uid免打扰状态
     *
     * @param uid
     * @return 未设定或 notify_switch 不为 "2" 时返回 true
     */
    public boolean getMsgDisturb(String uid){
        BeanMsgDisturbList list = getList();
        if(list != null){
            int index = list.indexOf(uid);
            if(index < 0 ){
                //未设定免打扰
                return true;
            }
            // Only a stored notify_switch equal to "2" gives false; any other value, null
            // included, gives true.
            return !"2".equals(list.config_list.get(index).notify_switch);
        }
        return true;
    }

    public void setMsgDisturb(String uid,String msgconfig){
        BeanMsgDisturbList list = getList();
        if(list != null){
            int i = list.indexOf(uid);
            if(i >= 0){
                // A known uid is changed in place and a new one is added, so a uid gets a new
                // entry only when it has none.
                list.config_list.get(i).notify_switch = msgconfig;
            }else{
                list.add(uid,msgconfig);
            }
            setMsgDisturb(list);
        }
    }

    public void setMsgDisturb(BeanMsgDisturbList list){
        // A null or empty list returns without writing, so the value stored before is left as it
        // was.
        if(list == null || list.config_list == null || list.config_list.size() == 0){
            return;
        }
        String str = JSON.toJSONString(list);
        if(!TextUtils.isEmpty(str)){
            SharePreferenceStore sharePreferenceStore = new SharePreferenceStore(mContext, FILE_NAME);
            sharePreferenceStore.putString(KEY_MSG_DISTURB, str);
        }
    }

    private BeanMsgDisturbList getList(){
        SharePreferenceStore sharePreferenceStore = new SharePreferenceStore(mContext, FILE_NAME);
        String str = sharePreferenceStore.getString(KEY_MSG_DISTURB, "");
        BeanMsgDisturbList list = null;
        if (!TextUtils.isEmpty(str)) {
            list = (BeanMsgDisturbList) JSONUtil.parseObjectForJsonString(str, BeanMsgDisturbList.class);
        } else {
            // When nothing is stored, an empty list with a non-null config_list is returned so
            // setters can add to it.
            list = new BeanMsgDisturbList();
            list.config_list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 消息免打扰设置中是否为空
     * @return true 为空
     */
    public boolean isEmpty(){
        BeanMsgDisturbList list = getList();
        // With nothing stored, getList gives an empty list, so this returns true.
        return list == null || list.config_list.size() <= 0;
    }
}
