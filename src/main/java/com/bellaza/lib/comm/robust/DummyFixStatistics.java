/*
 * Tracks whether hot patches have fixed three test classes, keeping three boolean flags as JSON
 * under the SharedPreferences key "dummy_fix" through RobustSpHelper. start() reads the stored
 * record. If the three flags are not all set, it launches a background thread that every 3 seconds
 * reloads the record, runs DummyFixClass's check for each flag still false, and writes the record
 * back when a flag flips. Flags only ever go from false to true, and the thread stops once all
 * three are true or it is interrupted. toast() is a one-off manual check, and both entry points do
 * nothing while HotFixManager reports hot fixing disabled.
 */
package com.bellaza.lib.comm.robust;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * @Description 统计DummyClass修复情况
 */
public class DummyFixStatistics {
    /**
     * Robust hook: when a patch sets this, the PatchProxy guard at the top of each method hands
     * the call to the patch and skips the body below it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 3s检测一次
     */
    private static final int CHECK_INTERVAL = 3 * 1000;
    private Context context;
    private Handler handler;
    private RobustSpHelper spHelper;
    /**
     * Set before the all-fixed shortcut, so a second start() on this instance returns early even
     * when the first call found everything fixed and started no thread.
     */
    private boolean isStarted;// 防止多次开启死循环线程

    /**
     * Lazily created by getInstance and then shared by every caller in the process.
     */
    private static DummyFixStatistics dummyFixStatistics;

    private DummyFixStatistics(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        spHelper = new RobustSpHelper(context);
    }

    public static DummyFixStatistics getInstance(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9729, new Class[]{Context.class}, DummyFixStatistics.class)) {
            return (DummyFixStatistics) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9729, new Class[]{Context.class}, DummyFixStatistics.class);
        }

        // Only the first caller's context builds the instance; contexts passed on later calls are
        // ignored.
        if (dummyFixStatistics == null) {
            dummyFixStatistics = new DummyFixStatistics(context);
        }
        return dummyFixStatistics;
    }

    private DummyFixBean getDummyBean() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9730, new Class[0], DummyFixBean.class)) {
            return (DummyFixBean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9730, new Class[0], DummyFixBean.class);
        }

        // A null default means "never saved", which this method returns as a null bean; otherwise
        // the stored JSON is parsed with fastjson.
        String dummyJson = spHelper.getValue("dummy_fix", null);
        DummyFixBean dummyFixBean = null;
        if (dummyJson != null) {
            dummyFixBean = JSON.parseObject(dummyJson, DummyFixBean.class);
        }
        return dummyFixBean;
    }

    private void saveDummyBean(DummyFixBean dummyFixBean) {
        if (PatchProxy.isSupport(new Object[]{dummyFixBean}, this, changeQuickRedirect, false, 9731, new Class[]{DummyFixBean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dummyFixBean}, this, changeQuickRedirect, false, 9731, new Class[]{DummyFixBean.class}, void.class);
            return;
        }

        // Replaces the whole stored record, so callers must pass the bean with every flag they
        // want kept.
        spHelper.putValue("dummy_fix", JSON.toJSONString(dummyFixBean));
    }

    /**
     * 通过Toast测试DummyFixClass是否已被修复
     */
    public void toast() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9732, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9732, new Class[0], void.class);
            return;
        }

        // HotFixManager treats hot fixing as disabled when no Robust apk hash could be read.
        if (!HotFixManager.getInstance(context).isHotfixEnable()) {
            HotfixLog.w("toast: hotfix is not enable.");
            return;
        }

        DummyFixClass.testFixByToast(context);
    }

    /**
     * 3s检测一次操作
     * <p/>
     * 三个DummyClass都修复，不再开启线程检测
     */
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9733, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9733, new Class[0], void.class);
            return;
        }

        if (!HotFixManager.getInstance(context).isHotfixEnable()) {
            HotfixLog.w("start: hotfix is not enable.");
            return;
        }
        if (isStarted) {
            return;
        }
        isStarted = true;

        DummyFixBean dummyFixBean = getDummyBean();
        // If a previous run already recorded all three fixes, no polling thread is started at all.
        if (dummyFixBean != null && (dummyFixBean.fix1 && dummyFixBean.fix2 && dummyFixBean.fix3)) {
            HotfixLog.i("start: all dummy bug fixed");
            return;
        }

        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9734, new Class[0], void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9734, new Class[0], void.class);
                    return;
                }

                DummyFixBean dummyFixBean;
                while (true) {
                    try {
                        // The thread sleeps before each check, so the first check happens 3
                        // seconds after start().
                        Thread.sleep(CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the thread without saving anything further.
                        return;
                    }
                    HotfixLog.i("sleep 3s");

                    dummyFixBean = getDummyBean();
                    // 首次运行，创建对象并保存
                    if (dummyFixBean == null) {
                        // Saved immediately, so later reads find a record even if no flag flips
                        // during this pass.
                        dummyFixBean = new DummyFixBean();
                        saveDummyBean(dummyFixBean);
                    }

                    // 3个DummyClass都已经修复
                    if (dummyFixBean.fix1 && dummyFixBean.fix2 && dummyFixBean.fix3) {
                        HotfixLog.i("run: all dummy bug fixed");
                        return;
                    }

                    // Tracks whether any flag flipped in this pass, so SharedPreferences is
                    // written only when something changed.
                    boolean change = false;
                    DummyFixClass dummyFixClass = new DummyFixClass(context);
                    // The check runs only while its flag is still false, and the flag is only ever
                    // set, never cleared; checks 1 and 2 use the instance built above, while check
                    // 3 is static.
                    if (!dummyFixBean.fix1 && dummyFixClass.checkFixed1()) {
                        dummyFixBean.fix1 = true;
                        change = true;
                    }
                    if (!dummyFixBean.fix2 && dummyFixClass.checkFixed2()) {
                        dummyFixBean.fix2 = true;
                        change = true;
                    }
                    if (!dummyFixBean.fix3 && DummyFixClass.checkFixed3()) {
                        dummyFixBean.fix3 = true;
                        change = true;
                    }
                    if (change) {
                        saveDummyBean(dummyFixBean);
                    }
                }
            }
        }.start();
    }
}
