package com.in66.cityparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellaza.app.cityparty.main.login.util.LoginUtil;
import com.bellaza.imageprocess.init.SingletonFilterInitlizer;
import com.bellaza.imageprocess.init.SingletonInDetectInitlizer;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.function.AppRunStateTracer;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;
import com.bellaza.infashion.lib.bean.BeanDataAppUpdate;
import com.bellaza.infashion.lib.bean.BeanDataSpecialDialog;
import com.bellaza.infashion.lib.busevent.BeKickedOutByServerEvent;
import com.bellaza.infashion.lib.busevent.ForceUpdateByServerEvent;
import com.bellaza.infashion.lib.busevent.SpecialResponseDialogEvent;
import com.bellaza.infashion.lib.util.in.EncodeUtil;
import com.bellaza.lib.cityparty.delegate.folder.AppFolder;
import com.bellaza.lib.cityparty.delegate.update.ApkUpdater;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.http.HttpConfiger;
import com.bellaza.lib.cityparty.delegate.push.PushUtils;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.bellaza.lib.comm.framework.pay.PayService;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.comm.pushcore.PushServiceManager;
import com.bellaza.lib.comm.robust.HotFixManager;
import com.bellaza.lib.comm.socialbase.Social;
import com.bellaza.lib.comm.storage.FolderFacade;
import com.bellaza.lib.comm.util.crash.CrashHandler;
import com.bellaza.lib.core.Encrypt;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.base.BaseApplication;

import java.io.File;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The program's Application: runs the start-up work that the libraries expect and nothing else calls.
 */
public class CityPartyApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Manifest receivers read it in their static initialisers.
        ContextProvider.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FolderFacade.init(this);
        CrashHandler.getInstance().init(this);
        // Hot fix: the cached patch is re-applied at start (the launcher asks for a newer one).
        HotFixManager.getInstance(this).startFixFromLocal();
        Encrypt.init(this, Constants.QA);
        HttpConfiger.config(this, Constants.API_VERSION);
        RouteManager.init(this);

        ServiceManager services = ServiceManager.get();
        services.attachApplicationContext(this);
        services.registerService(UploadService.class.getName(), "com.bellaza.lib.in.upload.UploadServiceImpl");
        services.registerService(LocationService.class.getName(), "com.bellaza.lib.location.LocationServiceImpl");
        services.registerService(PayService.class.getName(), "com.bellaza.lib.in.pay.PayServiceImpl");
        UploadService upload = services.findServiceByInterface(UploadService.class.getName());
        upload.init(this, Constants.Link.HOST_IN, Constants.Api.GET_TOKEN, "count", Constants.QA);

        Social.init(this, FolderFacade.root().getAbsolutePath(), "");
        PushServiceManager.getInstance().init(this, null);
        PushUtils.registerListener(this);

        ChatFolder.initDirs();
        ImClient.getInstance().init(this);

        // The filter engine and the face tracker start on the worker thread; their readers wait for them.
        SingletonFilterInitlizer.INSTANCE.init(this);
        SingletonInDetectInitlizer.INSTANCE.init(this);
        LiveFilterTool.initLiveTool(this);
        EventBus.getDefault().register(this);
        // Each screen reports itself shown or hidden (a push tap asks whether the app is in front).
        registerActivityLifecycleCallbacks(new FrontActivity());
    }

    /** The activity in front, where the server's update and notice dialogs show. */
    private Activity mFront;

    private class FrontActivity implements ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity a) {
            mFront = a;
            AppRunStateTracer.getInstance().onResume(a.getClass().getName());
        }
        @Override public void onActivityPaused(Activity a) {
            if (mFront == a) mFront = null;
            AppRunStateTracer.getInstance().onPause(a.getClass().getName());
        }
        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /** A server answer 10003 (this login was ended, e.g. by a login elsewhere): log out, the login screen tells why. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BeKickedOutByServerEvent event) {
        if (LoginUtil.isLogin(this)) {
            LoginOutUtil.out(this, "", LoginOutUtil.LOGIN_OUT_SERVICE);
        }
    }

    /** A server answer 10006 (this version may no longer be used): a dialog that only leads to the update. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForceUpdateByServerEvent event) {
        final BeanDataAppUpdate info = event.updateInfo;
        if (mFront == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        final Activity front = mFront;
        new AlertDialog.Builder(front).setTitle(info.title).setMessage(info.content).setCancelable(false)
                .setPositiveButton("立即更新", (d, w) -> ApkUpdater.getInstance(this).update(front, info.url,
                        AppFolder.FOLDER_APK + File.separator + "cityparty_" + EncodeUtil.md5(info.url) + ".apk"))
                .show();
    }

    /** A server answer 10007: its dialog; the button follows the answer's link, if any. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpecialResponseDialogEvent event) {
        final BeanDataSpecialDialog info = event.specialDialog;
        if (mFront == null) {
            return;
        }
        final Activity front = mFront;
        new AlertDialog.Builder(front).setTitle(info.title).setMessage(info.content)
                .setPositiveButton(TextUtils.isEmpty(info.button) ? "知道了" : info.button, (d, w) -> {
                    if (!TextUtils.isEmpty(info.link)) {
                        RouteManager.route(front, info.link);
                    }
                })
                .show();
    }
}
