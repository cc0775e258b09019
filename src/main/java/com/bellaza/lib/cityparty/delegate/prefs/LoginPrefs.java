/*
 * Keeps login and app data for the current user in a preferences file named by spFileName, stored
 * as JSON strings under fixed keys. The first group of getters (login, initial, setting, guide and
 * test page data) reads each entry once into a field of a single process-wide instance and then
 * keeps returning that cached object. The matching save methods serialize the cached field back,
 * so callers change the returned object and then call the save method. The setting and user-set
 * entries append the current login token to their key, so they depend on getLoginData. The later
 * group goes through SharePreferenceStore and InJson with no memory cache, reading or writing the
 * store on every call.
 */
package com.bellaza.lib.cityparty.delegate.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.bellaza.infashion.common.storage.SpStore;
import com.bellaza.infashion.common.storage.log.LogHasTime;
import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.util.JSONUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.in66.inchat.delegate.InJson;
import com.bellaza.lib.cityparty.business.store.SharePreferenceStore;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppGuide;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppSetting;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanContactsData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanFriendList;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanTestPageSettingData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.login.bean.banana.InitalContentBean;

/**
 * 登录数据SP存取管理类
 */
public class LoginPrefs {

    /** sp文件名 */
    public static final String spFileName="logindata";
    /** 登录数据的key */
    private static final String KEY_DATA_LOGIN="SP_LOGINDATA";
    /** app-启动信息 */
    private static final String KEY_DATA_INIT="SP_INITIALDATA";
    /** app-设置信息 */
    private static final String KEY_DATA_SETTING="SP_SETTINGDATA";
    /** app-引导信息 */
    private static final String KEY_DATA_GUIDE="SP_GUIDEDATA";
    /*** 测试页面信息*/
    private static final String KEY_DATA_TEST_PAGE_SETTING="SP_TESTPAGEDATA";


    /**---------------------------------banana data------------------------------------**/
    /** 个人数据存储key */
    private static final String KEY_USER_DATA="userdata_data";
    /** 通讯录列表 */
    private static final String KEY_CONTACTS_DATA="banana_contactsdata";
    /** banana-引导信息 */
    private static final String KEY_GUIDE_DATA="banana_guidedata";
    /**	* 朋友列表	 */
    private static final String KEY_FRIEND_LIST="banana_friend_list";
    /**	* 初始信息	 */
    private static final String INITIAL_DATA="banana_initial_data";
    /** 缓存的登录数据 */
    private BeanLoginData mLoginData;
    /** app-启动信息 */
    private BeanAppInitialData mInitialData;
    /** app-设置信息 */
    private BeanAppSetting mSettingData;
    /** app-引导信息 */
    private BeanAppGuide mAppGuideData;
    /*** 测试页面信息*/
    private BeanTestPageSettingData mTestPageSettingData;

    /** context上下文 */
    private Context mContext;
    /** 强引用当前登录者数据单例 */
    private static LoginPrefs mUserData;

    /**
     * 获取登录数据缓存的对象
     */
    public BeanLoginData getData(){
        // When nothing is cached yet, the stored login data is loaded through getLoginData.
        if(mLoginData==null){
            getLoginData();
        }
        // Never null, because getLoginData replaces a missing or unparsable entry with an empty
        // BeanLoginData.
        return mLoginData;
    }

    /**
     * 获取登录数据对象
     */
    public BeanLoginData getLoginData(){
        // Storage is read only on the first call, or on the first call after cleanData sets the
        // field to null; after that the cached object is returned even if the stored string
        // changes.
        if(mLoginData==null){
            //获取缓存
            SpStore spStore=new SpStore(mContext, spFileName);
            String dataStr=spStore.get(KEY_DATA_LOGIN,"");
            // An empty string means nothing was saved or cleanData blanked the entry, so parsing
            // is skipped and the empty bean below is used.
            if(!dataStr.isEmpty()){
                try {
                    // The stored text passes through JSONUtil.toJSONString before fastjson parses
                    // it. SupportArrayToBean lets fastjson also fill the bean from a JSON array,
                    // matching values to fields by order.
                    dataStr= JSONUtil.toJSONString(dataStr);
                    //数据解析
                    mLoginData = JSONObject.parseObject(dataStr,BeanLoginData.class,new Feature[]{Feature.SupportArrayToBean});
                }catch (Exception e){
                    // A parse failure is only logged. mLoginData stays null and is replaced by an
                    // empty bean below, and the stored text is left untouched until the next save.
                    LogUtil.e("BeanUserData", "解析错误：");
                }
            }
        }

        // Guarantees a non-null result, so callers such as getSettingData can read .token
        // directly. The empty bean is cached but not written to storage.
        if (mLoginData==null) {
            mLoginData=new BeanLoginData();
        }
        return mLoginData;
    }

    /**
     * 获取AppInitial的信息对象 带缓存
     */
    public BeanAppInitialData getCityPartyInitialData(){
        // Uses the same load-once pattern as getLoginData, for the entry under KEY_DATA_INIT.
        if(mInitialData==null){
            //获取缓存
            SpStore spStore=new SpStore(mContext, spFileName);
            String dataStr=spStore.get(KEY_DATA_INIT,"");
            if(!dataStr.isEmpty()){
                try {
                    dataStr= JSONUtil.toJSONString(dataStr);
                    //数据解析
                    mInitialData = JSONObject.parseObject(dataStr,BeanAppInitialData.class,new Feature[]{Feature.SupportArrayToBean});
                }catch (Exception e){
                    LogUtil.e("BeanUserData", "解析错误：" + dataStr);
                }
            }
        }

        // The default is cached only in memory. It reaches storage only through
        // setCityPartyInitialData or saveInitialDataToSP.
        if (mInitialData==null) {
            mInitialData=new BeanAppInitialData();
        }
        return mInitialData;
    }

    /**
     * 获取设置对象 带缓存
     */
    public BeanAppSetting getSettingData(){
        // Settings are stored per login token. With token "abc" the key is SP_SETTINGDATAabc, and
        // with a null token Java string concatenation gives SP_SETTINGDATAnull. Once cached, the
        // field is returned without checking whether the token has changed.
        if(mSettingData==null){
            //获取缓存
            SpStore spStore=new SpStore(mContext, spFileName);
            //token带进去了
            String dataStr=spStore.get(KEY_DATA_SETTING+getLoginData().token,"");
            if(!TextUtils.isEmpty(dataStr)){
                try {
                    dataStr= JSONUtil.toJSONString(dataStr);
                    //数据解析
                    mSettingData = JSONObject.parseObject(dataStr,BeanAppSetting.class,new Feature[]{Feature.SupportArrayToBean});
                }catch (Exception e){
                    // Failures go to LogRecorder along with the raw text, and the default below
                    // then overwrites the stored entry.
                    LogRecorder.instance().record(new LogHasTime("解析错误："+dataStr));
                }
            }
        }

        // Unlike login and initial data, the default settings are written straight back under the
        // token-keyed entry, so a missing or unreadable entry is replaced in storage on the first
        // read.
        if (mSettingData==null) {
            mSettingData=new BeanAppSetting();
            //保存默认的设置数据
            saveSettingDataToSp();
        }
        return mSettingData;
    }

    /**
     * 获取引导信息对象 带缓存
     */
    public BeanAppGuide getAppGuideData(){
        // Uses the same load-once pattern for the guide entry under KEY_DATA_GUIDE.
        if(mAppGuideData==null){
            //获取缓存
            SpStore spStore=new SpStore(mContext, spFileName);
            String dataStr=spStore.get(KEY_DATA_GUIDE,"");
            if(!TextUtils.isEmpty(dataStr)){
                try {
                    dataStr= JSONUtil.toJSONString(dataStr);
                    //数据解析
                    mAppGuideData = JSONObject.parseObject(dataStr,BeanAppGuide.class,new Feature[]{Feature.SupportArrayToBean});
                }catch (Exception e){
                    LogRecorder.instance().record(new LogHasTime("解析错误："+dataStr));
                }
            }
        }

        // resetAppGuideData both assigns the field and saves it. The returned object is therefore
        // never null, and the stored entry is rewritten with the default.
        if (mAppGuideData==null) {
            //重置为默认引导信息
            resetAppGuideData();
        }
        return mAppGuideData;
    }


    /**
     * 单例方法,创建当前登录者数据单例
     */
    public static synchronized LoginPrefs getInstance(Context context) {
        // Synchronized so that concurrent first calls build only one instance; later calls ignore
        // their context argument.
        if (mUserData == null)
            mUserData = new LoginPrefs(context);
        return mUserData;
    }

    /**
     * 构造方法
     */
    private LoginPrefs(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived static
        // instance does not hold on to an Activity.
        this.mContext = context.getApplicationContext();
    }


    /**
     * 从sp中获取登录数据
     */
    private void getDataFromSP(){
        // Loads login and initial data in one pass. Unlike the getters, it overwrites the cached
        // fields whenever a non-empty entry parses, even if they were already set.
        if(mContext!=null){
            SpStore spStore=new SpStore(mContext,spFileName);
            String dataStr=spStore.get(KEY_DATA_LOGIN,"");
            if(!dataStr.isEmpty()){
                try {
                    dataStr=JSONUtil.toJSONString(dataStr);
                    mLoginData= JSONObject.parseObject(dataStr, BeanLoginData.class, new Feature[]{Feature.SupportArrayToBean});
                }catch (Exception e){
                    LogUtil.e("BeanUserData", "解析错误：");
                }
            }
            // Reuses the same SpStore for the initial-data entry, and a failure in the login parse
            // does not stop this one.
            String dataInitStr=spStore.get(KEY_DATA_INIT,"");
            if(!dataInitStr.isEmpty()){
                try {
                    dataInitStr=JSONUtil.toJSONString(dataInitStr);
                    mInitialData = JSONObject.parseObject(dataInitStr,BeanAppInitialData.class,new Feature[]{Feature.SupportArrayToBean});
                }catch (Exception e){
                    LogUtil.e("BeanUserData", "解析错误：");
                }
            }
        }
    }

    /**
     * 保存登录数据到sp中
     */
    public boolean saveToSP(){
        // Returns false and writes nothing when no login data is cached, for example right after
        // cleanData. Otherwise the whole bean is serialized with fastjson under KEY_DATA_LOGIN.
        boolean reBoolean=false;
        if(mContext!=null&&mLoginData!=null){
            String dataStr=JSONObject.toJSONString(mLoginData);
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_LOGIN, dataStr);
            reBoolean=true;
        }
        return reBoolean;
    }

    /**
     * 保存到sp中，LoginData
     */
    public boolean saveLoginDataToSP(){
        boolean reBoolean=false;
        // Writes the same key with the same serialization as saveToSP, so either method persists
        // the cached login bean.
        if(mContext!=null&&mLoginData!=null){
            String dataStr=JSONObject.toJSONString(mLoginData);
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_LOGIN, dataStr);
            reBoolean=true;
        }
        return reBoolean;
    }

    /**
     * 保存到sp中，InitialData
     */
    public boolean saveInitialDataToSP(){
        boolean reBoolean=false;
        // Returns false when mInitialData is null, for instance after
        // setCityPartyInitialData(null) or cleanInitialData; the stored entry is then left as it
        // was.
        if(mContext!=null&&mInitialData!=null){
            String dataStr=JSONObject.toJSONString(mInitialData);
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_INIT, dataStr);
            reBoolean=true;
        }
        return reBoolean;
    }

    /**
     * 保存到sp中，SettingData
     */
    public boolean saveSettingDataToSp(){
        boolean reBoolean=false;
        if(mContext!=null&&mSettingData!=null){
            String dataStr=JSONObject.toJSONString(mSettingData);
            SpStore spStore=new SpStore(mContext,spFileName);
            // Uses the token from getLoginData at save time, so settings saved after a token
            // change land under the new token's key.
            spStore.put(KEY_DATA_SETTING+getLoginData().token, dataStr);
            reBoolean=true;
        }
        return reBoolean;
    }


    /**
     * 保存到sp中，GuideData
     */
    public boolean saveGuideDataToSp(){
        boolean reBoolean=false;
        // Returns false only when no guide object is cached; resetAppGuideData always sets one
        // before calling this.
        if(mContext!=null&&mAppGuideData!=null){
            String dataStr=JSONObject.toJSONString(mAppGuideData);
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_GUIDE, dataStr);
            reBoolean=true;
        }
        return reBoolean;
    }

    /**
     * 清理sp中的信息
     */
    public boolean cleanData(){
        boolean reBoolean=false;
        // getLoginData never returns null, so this check depends only on mContext. The call also
        // loads the entry from storage before it is blanked.
        if(mContext!=null&&getLoginData()!=null){
            // Dropping the cache and storing an empty string makes the next getLoginData find
            // nothing and return a fresh empty bean.
            mLoginData=null;
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_LOGIN, "");
            reBoolean=true;
        }
        return reBoolean;
    }

    /**
     * 清理登录信息
     */
    public boolean cleanLoginData(){
        boolean reBoolean=false;
        if(mContext!=null&&getLoginData()!=null){
            // Only the token is cleared; the other login fields stay in memory and are rewritten.
            // Token checks then see an empty token while the profile fields remain.
            mLoginData.token=null;
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_LOGIN, JSON.toJSONString(mLoginData));
            reBoolean=true;
        }
        return reBoolean;
    }

    /**
     * 清理启动信息
     */
    public boolean cleanInitialData(){
        boolean reBoolean=false;
        // Acts only on a cached value. If getCityPartyInitialData has not run, this returns false
        // and the stored entry stays.
        if(mContext!=null&&mInitialData!=null){
            mInitialData=null;
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_INIT, "");
            reBoolean=true;
        }
        return reBoolean;
    }

    /**
     * 设置用户数据
     */
    public void setData(BeanLoginData beanLoginData){
        // A null argument is ignored and nothing is saved.
        if(beanLoginData!=null){
            mLoginData=beanLoginData;
            // Only the exact string 男 sets isMale to true; 女, any other value and null all give
            // false.
            if("男".equals(mLoginData.gender)){
                mLoginData.isMale=true;
            }else if("女".equals(mLoginData.gender)){
                mLoginData.isMale=false;
            }else{
                mLoginData.isMale=false;
            }
            //将设置的登录数据存到sp中
            saveToSP();
        }
    }

    /**
     * 设置用户登录后数据
     */
    public void setLoginData(BeanLoginData beanLoginData){
        // Uses the same null handling and gender mapping as setData, and persists through
        // saveLoginDataToSP, which writes the same key.
        if(beanLoginData!=null){
            mLoginData=beanLoginData;
            if("男".equals(mLoginData.gender)){
                mLoginData.isMale=true;
            }else if("女".equals(mLoginData.gender)){
                mLoginData.isMale=false;
            }else{
                mLoginData.isMale=false;
            }
            //将设置的登录数据存到sp中
            saveLoginDataToSP();
        }
    }

    /**
     * 设置AppInitial
     */
    public void setCityPartyInitialData(BeanAppInitialData initialData){
        // A null argument clears the cache and makes the save return false. The stored entry then
        // stays, and the next getter call reloads it.
        this.mInitialData=initialData;
        //将启动信息存到sp中
        saveInitialDataToSP();
    }

    /**
     * 重置引导信息
     */
    public void resetAppGuideData(){
        // The widget is created as well, so callers can read mAppGuideData.widget without a null
        // check. The default is saved immediately.
        mAppGuideData=new BeanAppGuide();
        mAppGuideData.widget=new BeanAppGuide.ActivityWidget();
        saveGuideDataToSp();
    }


    /**
     * 获取测试页面的设置 带缓存
     */
    public BeanTestPageSettingData getTestPageSettingData(){
        // Uses the load-once pattern for test-page settings. The default below is cached but not
        // saved until saveTestPageDataToSp is called.
        if(mTestPageSettingData==null){
            //获取缓存
            SpStore spStore=new SpStore(mContext, spFileName);
            String dataStr=spStore.get(KEY_DATA_TEST_PAGE_SETTING,"");
            if(!dataStr.isEmpty()){
                try {
                    dataStr= JSONUtil.toJSONString(dataStr);
                    //数据解析
                    mTestPageSettingData = JSONObject.parseObject(dataStr,BeanTestPageSettingData.class,new Feature[]{Feature.SupportArrayToBean});
                }catch (Exception e){
                    LogRecorder.instance().record(new LogHasTime("解析错误："+dataStr));
                }
            }
        }

        if (mTestPageSettingData==null) {
            mTestPageSettingData=new BeanTestPageSettingData();
        }
        return mTestPageSettingData;
    }

    /**
     * 保存测试页面的设置到sp中
     */
    public boolean saveTestPageDataToSp(){
        boolean reBoolean=false;
        if(mContext!=null&&mTestPageSettingData!=null){
            String dataStr=JSONObject.toJSONString(mTestPageSettingData);
            SpStore spStore=new SpStore(mContext,spFileName);
            spStore.put(KEY_DATA_TEST_PAGE_SETTING, dataStr);
            reBoolean=true;
        }
        return reBoolean;
    }
    /*-------------------banana code----------------------------*/

    /**
     * 设置个人数据
     */
    public void setUserSetData(BeanUserSetData bean){
        // Null is ignored. The key is KEY_USER_DATA plus the current token, matching
        // getUserSetData, so data saved under one token is not returned under another.
        if(bean!=null){
            String data= InJson.toJSONString(bean);
            SharePreferenceStore sharePreferenceStore= new SharePreferenceStore(mContext, spFileName);
            //token带进去了
            sharePreferenceStore.putString(KEY_USER_DATA+getLoginData().token,data);
        }
    }

    /**
     * 获取个人数据
     */
    public BeanUserSetData getUserSetData(){
        // Reads storage on every call and returns a new object each time, so changes must be
        // passed back to setUserSetData to persist.
        SharePreferenceStore sharePreferenceStore= new SharePreferenceStore(mContext, spFileName);
        String data = sharePreferenceStore.getString(KEY_USER_DATA+getLoginData().token,"");
        //没有就新生成一个然后返回
        BeanUserSetData bean;
        // A missing entry and a parse failure both yield an empty bean, which is not saved.
        if(TextUtils.isEmpty(data)){
            bean=new BeanUserSetData();
        }else{
            try {
                bean = InJson.parseObject(data, BeanUserSetData.class);
            } catch (Exception e) {
                e.printStackTrace();
                bean=new BeanUserSetData();
            }
        }
        return bean;
    }


    /**
     * 保存初始数据
     */
    public void setInitialData(InitalContentBean data){
        String initString= InJson.toJSONString(data);
        SharePreferenceStore sharePreferenceStore= new SharePreferenceStore(mContext, spFileName);
        sharePreferenceStore.putString(INITIAL_DATA,initString);
    }

    /**
     * 获取初始数据，从sp中读取，没有图片域名时使用默认域名
     */
    public InitalContentBean getInitialData() {
        InitalContentBean bean = null;
        SharePreferenceStore sharePreferenceStore= new SharePreferenceStore(mContext, spFileName);
        String initString=sharePreferenceStore.getString(INITIAL_DATA,"");
        // A parse failure leaves bean null, which falls through to the defaults below.
        if(!initString.isEmpty()){
            try {
                bean = InJson.parseObject(initString, InitalContentBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bean == null) {
            bean = new InitalContentBean();
        }

        // An empty or missing image domain is filled with a built-in default on the returned
        // object only; storage keeps the original value.
        if (TextUtils.isEmpty(bean.getImg_domain())) {
            bean.setImg_domain("http://images.example");
        }

        return bean;
    }


    /**
     * 获取联系人列表
     */
    public BeanContactsData getContactsData() {
        BeanContactsData contactsData = null;

        SharePreferenceStore store = new SharePreferenceStore(mContext, spFileName);
        // Parses even an empty stored string. Any exception is printed, and a null or failed
        // result becomes an empty BeanContactsData, so callers never get null.
        try {
            String contactsJson = store.getString(KEY_CONTACTS_DATA,"");
            contactsData = InJson.parseObject(contactsJson, BeanContactsData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contactsData == null)
            contactsData = new BeanContactsData();
        return contactsData;
    }

    /**
     * 设置联系人列表
     */
    public void setContactsData(BeanContactsData beanContactsData) {
        // Overwrites the whole contacts entry; the new list is not merged with the stored one.
        SharePreferenceStore sharePreferenceStore = new SharePreferenceStore(mContext, spFileName);
        String contactsData = InJson.toJSONString(beanContactsData);

        sharePreferenceStore.putString(KEY_CONTACTS_DATA, contactsData);
    }


    /**
     * 保存引导信息
     */
    public void setGuideData(BeanGuideData bean){
        // Null is ignored; otherwise the entry under KEY_GUIDE_DATA is replaced.
        if(bean!=null){
            String data=InJson.toJSONString(bean);
            SharePreferenceStore sharePreferenceStore= new SharePreferenceStore(mContext, spFileName);
            sharePreferenceStore.putString(KEY_GUIDE_DATA,data);
        }
    }

    /**
     * 获取引导信息
     */
    public BeanGuideData getGuideData(){
        SharePreferenceStore sharePreferenceStore= new SharePreferenceStore(mContext, spFileName);
        String data=sharePreferenceStore.getString(KEY_GUIDE_DATA,"");
        BeanGuideData bean;
        // A missing entry and a parse failure both yield an empty bean, which is not saved.
        if(TextUtils.isEmpty(data)){
            bean=new BeanGuideData();
        }else{
            try {
                bean=InJson.parseObject(data, BeanGuideData.class);
            } catch (Exception e) {
                e.printStackTrace();
                bean=new BeanGuideData();
            }
        }

        return bean;
    }




    /**
     * 设置好友列表
     */
    public void setFriendList(BeanFriendList beanFriendList) {
        // Overwrites the stored friend list as a whole.
        SharePreferenceStore sharePreferenceStore = new SharePreferenceStore(mContext, spFileName);
        String friends = InJson.toJSONString(beanFriendList);
        sharePreferenceStore.putString(KEY_FRIEND_LIST,friends);
    }

    /**
     * 获取好友列表
     */
    public BeanFriendList getFriendList(){
        BeanFriendList beanFriendList = null;

        SharePreferenceStore store = new SharePreferenceStore(mContext, spFileName);
        try {
            String friend = store.getString(KEY_FRIEND_LIST,"");
            beanFriendList = InJson.parseObject(friend, BeanFriendList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike getContactsData, there is no empty fallback. If parsing throws, null is returned,
        // and an empty stored string gives whatever InJson returns for it, so callers must handle
        // null.
        return beanFriendList;

    }


    /**
     * 是否登陆
     */
    public boolean isLogin(){
        // Reads the stored login JSON instead of the cached mLoginData and parses it with InJson.
        // Only a bean with a non-empty token counts as logged in, and a parse failure counts as
        // logged out.
        SharePreferenceStore store = new SharePreferenceStore(mContext, spFileName);
        String data = store.getString(KEY_DATA_LOGIN,"");
        if (data == null) {
            return false;
        }
        try {
            BeanLoginData bean = InJson.parseObject(data, BeanLoginData.class);
            if (bean!=null&&!TextUtils.isEmpty(bean.token)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
