/*
 * Entry point for Robust hot patching, held as one process-wide instance built from the
 * application context. The constructor reads the Robust apk hash, the process name and whether
 * this is the main process, and an empty hash makes every fix path return early. startFixFromLocal
 * re-applies the patch cached under "patch_data" synchronously, in any process. startFixFromHttp
 * fetches patch data from the server and startFixFromSocket takes pushed data, both in the main
 * process only. The two remote paths validate the data, skip a general_id equal to
 * sCurrentPatchedPatchId, post a statistics event, and queue a CustomPatchExecutor on one
 * single-thread executor, so remote patch jobs run one at a time in the order they were submitted.
 */
package com.bellaza.lib.comm.robust;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellaza.lib.comm.robust.http.RobustHttpClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.RobustApkHashUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 热修复入口类
 */
public class HotFixManager {
    /**
     * Robust hook: when a patch sets this, each PatchProxy-guarded method below runs the patched
     * body instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static HotFixManager hotFixManager;
    private Context context;

    // 单线程执行补丁任务
    private ExecutorService executorService;
    // 读取到的Robust apk hash
    private String robustApkHash;
    // 当前已打补丁的general_id，补丁发版的唯一标识
    public static String sCurrentPatchedPatchId;
    // 当前进程名
    private String currentProcessName;
    // 是否主进程
    private boolean isMainProcess;

    /**
     * Runs once, on the first getInstance call, so the apk hash, process name, main-process flag
     * and RobustStatisticsUtil.init() are all evaluated a single time per process.
     */
    private HotFixManager(Context context) {
        this.context = context;
        // A single worker thread means a second patch job waits until the first one has finished.
        executorService = Executors.newSingleThreadExecutor();
        robustApkHash = RobustApkHashUtils.readRobustApkHash(context);
        currentProcessName = HotFixUtils.getCurrentProcessName(context);
        isMainProcess = HotFixUtils.isMainProcess(context, currentProcessName);
        RobustStatisticsUtil.init();
    }

    /**
     * 获取单例，使用Application Context创建
     */
    public static HotFixManager getInstance(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9738, new Class[]{Context.class}, HotFixManager.class)) {
            return (HotFixManager) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9738, new Class[]{Context.class}, HotFixManager.class);
        }

        if (hotFixManager == null) {
            // An Application is kept as is; any other context is swapped for its application
            // context before the singleton is built.
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            hotFixManager = new HotFixManager(context);
        }
        return hotFixManager;
    }

    /**
     * Returns true for every channel name; the argument is not read.
     */
    public boolean isChannelEnable(String channelName) {
        return true;
    }

    public boolean isHotfixEnable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9739, new Class[0], boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9739, new Class[0], boolean.class);
        }

        // Both a null hash and an empty hash count as disabled.
        if (TextUtils.isEmpty(robustApkHash)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    /**
     * 本地修复，使用缓存的补丁信息直接打补丁
     */
    public void startFixFromLocal() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9740, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9740, new Class[0], void.class);
            return;
        }

        // Start time for the elapsed-time log written after patching.
        long startTime = System.currentTimeMillis();
        // 所有进程都执行，这里不判断 isMainProcess
        HotfixLog.i("startFixFromLocal: process name " + currentProcessName);

        if (TextUtils.isEmpty(robustApkHash)) {
            HotfixLog.w("startFixFromLocal: robustApkHash does not exit");
            return;
        }

        RobustSpHelper spHelper = new RobustSpHelper(context);
        // A null default means nothing was ever cached, and the method returns without patching.
        String sp_patch_info = spHelper.getValue("patch_data", null);
        if (sp_patch_info == null) {
            HotfixLog.w("startFixFromLocal: no cached patch.");
            return;
        }
        // fastjson parses the cached JSON; a null result or an empty patch list is caught by the
        // check below.
        RobustPatchInfo.PatchData patchData = JSON.parseObject(sp_patch_info, RobustPatchInfo.PatchData.class);

        // 处理解析缓存数据错误的情况，这里并未删除缓存记录
        if (patchData == null
                || patchData.patch_list == null
                || patchData.patch_list.size() <= 0) {
            HotfixLog.w("startFixFromLocal: patch data parse failed.");
            return;
        }

        // A cached patch built for a different apk hash is not applied, and the cached entry is
        // left in place.
        if (!robustApkHash.equals(patchData.patch_hash)) {
            HotfixLog.w("startFixFromLocal: apk hash is not match!");
            return;
        }

        // 有打入补丁
        RobustPatchInfo.PatchItem patchItem = patchData.patch_list.get(0);
        // All three flags must be true, that is, the patch was checked against its md5, its
        // signature was verified and it was applied successfully before; any false flag skips
        // local patching.
        if (!patchItem.md5Ok || !patchItem.verifyOk || !patchItem.isApplied) {
            HotfixLog.w("startFixFromLocal: md5 or rsa is not valid or patch has not been successfully applied !");
            return;
        }

        // 封装Patch对象
        Patch patch = new Patch();
        patch.setGeneralId(patchData.general_id);
        // patch名字，短名字，去掉了后缀
        patch.setName(patchItem.patch_name.substring(0, patchItem.patch_name.lastIndexOf(".")));
        // 补丁md5
        patch.setMd5(patchItem.patch_md5);
        // 补丁下载地址
        patch.setUrl(patchItem.url);
        // 当前宿主apk hash
        patch.setAppHash(robustApkHash);
        // 补丁本地路径
        patch.setLocalPath(context.getDir("robust", 0).getPath() + File.separator + patch.getName());
        // robust打补丁时需要的信息
        patch.setPatchesInfoImplClassFullName(context.getPackageName() + ".PatchesInfoImpl");
        // The file under "robustTmp" is the one that must already exist with a non-zero length
        // before patching.
        patch.setTempPath(context.getDir("robustTmp", 0) + File.separator + patch.getName());

        //  检查补丁最后文件是否存在
        File verifiedPatchFile = new File(patch.getTempPath());
        if (!verifiedPatchFile.exists() || verifiedPatchFile.length() <= 0) {
            HotfixLog.w("startFixFromLocal: verifiedPatchFile not found.");
            return;
        }

        // 核心修复方法
        boolean isSucc = DirectPatchHelper.patch(context, patch, new RobustReportLocal());
        HotfixLog.w("startFixFromLocal: patch result: " + isSucc);
        long elapsed = System.currentTimeMillis() - startTime;
        HotfixLog.w("direct patch consume: " + elapsed + " ms");
    }

    /**
     * 远程服务器修复，主动拉取服务器的补丁信息
     */
    public void startFixFromHttp() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9741, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9741, new Class[0], void.class);
            return;
        }

        // 只在主进程发起请求，避免多进程下并发发起请求
        if (isMainProcess) {
            HotfixLog.i("startFixFromHttp: process name " + currentProcessName);

            if (TextUtils.isEmpty(robustApkHash)) {
                HotfixLog.w("startFixFromHttp: robustApkHash does not exit");
                return;
            }
            ContentValues param = new ContentValues(1);
            // The server is asked for the patch that matches this apk hash.
            param.put("patchHash", robustApkHash);

            RobustHttpClient.get(context, "appplugin/patchHotfix", param, RobustPatchInfo.class, new RobustHttpClient.OnInternHttpListener() {
                @Override
                public void onSuccess(Object object) {
                    if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 9743, new Class[]{Object.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{object}, this, changeQuickRedirect, false, 9743, new Class[]{Object.class}, void.class);
                        return;
                    }

                    // success，但是没有succ
                    RobustPatchInfo robustPatchInfo = (RobustPatchInfo) object;
                    // A response can arrive through onSuccess and still carry succ == false, which
                    // is treated as no patch.
                    if (!robustPatchInfo.succ) {
                        HotfixLog.w("startFixFromHttp server failed");
                        return;
                    }
                    // success，但是没有下发补丁
                    if (robustPatchInfo.data == null || robustPatchInfo.data.patch_list == null || robustPatchInfo.data.patch_list.size() == 0) {
                        HotfixLog.w("startFixFromHttp: no hotfix patch!");
                        return;
                    }
                    // An empty general_id is rejected because it is the key used below to tell
                    // patches apart.
                    if (TextUtils.isEmpty(robustPatchInfo.data.general_id)) {
                        HotfixLog.w("general_id is empty !");
                        return;
                    }

                    // 如果是同一个补丁，则不执行之后步骤，使用general_id判断
                    if (!TextUtils.isEmpty(sCurrentPatchedPatchId) && sCurrentPatchedPatchId.equals(robustPatchInfo.data.general_id)) {
                        HotfixLog.w("startFixFromHttp: same patch id: " + sCurrentPatchedPatchId);
                        return;
                    }

                    ContentValues param = new ContentValues();
                    param.put("apk_hash", robustApkHash);
                    param.put("general_id", robustPatchInfo.data.general_id);
                    param.put("patch_name", robustPatchInfo.data.patch_list.get(0).patch_name);
                    // 拉取到补丁之后上报
                    RobustStatisticsUtil.post(context, R.string.um_robust_patch_request_succ, param);

                    PatchManipulateImpl patchManipulate = new PatchManipulateImpl(context);
                    // The patch manipulator gets the fetched data and the apk hash before the job
                    // is queued.
                    patchManipulate.setFetchData(context, robustApkHash, robustPatchInfo.data);
                    // The job runs later on the single executor thread, and RobustReportRemote
                    // reports its outcome for this patch data.
                    executorService.execute(new CustomPatchExecutor(context, patchManipulate, new RobustReportRemote(context, robustPatchInfo.data), robustPatchInfo.data.general_id));
                }

                @Override
                public void onFailure(int errorCode, String desc) {
                    if (PatchProxy.isSupport(new Object[]{errorCode, desc}, this, changeQuickRedirect, false, 9744, new Class[]{int.class, String.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{errorCode, desc}, this, changeQuickRedirect, false, 9744, new Class[]{int.class, String.class}, void.class);
                        return;
                    }

                    // Network failure is only logged; this method makes no retry.
                    HotfixLog.w("startFixFromHttp network error: " + errorCode);
                }
            });
        }
    }

    /**
     * 收到推送的补丁数据时，直接用来发起热更新
     *
     * @param patchData 推送下发的补丁数据
     */
    public void startFixFromSocket(RobustPatchInfo.PatchData patchData) {
        if (PatchProxy.isSupport(new Object[]{patchData}, this, changeQuickRedirect, false, 9742, new Class[]{RobustPatchInfo.PatchData.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{patchData}, this, changeQuickRedirect, false, 9742, new Class[]{RobustPatchInfo.PatchData.class}, void.class);
            return;
        }

        // Like the HTTP path, pushed data is acted on only in the main process.
        if (isMainProcess) {
            HotfixLog.i("startFixFromSocket: process name " + currentProcessName);

            if (TextUtils.isEmpty(robustApkHash)) {
                HotfixLog.w("startFixFromSocket: robustApkHash does not exits");
                return;
            }
            if (patchData == null || patchData.patch_list == null || patchData.patch_list.size() <= 0) {
                HotfixLog.w("startFixFromSocket: patcheData incorrect.");
                return;
            }
            // Pushed data must name this apk's hash; data for another build is rejected.
            if (!robustApkHash.equals(patchData.patch_hash)) {
                HotfixLog.w("startFixFromSocket: robustApkHash does not match.");
                return;
            }
            if (TextUtils.isEmpty(patchData.general_id)) {
                HotfixLog.w("general_id is empty !");
                return;
            }

            // The same general_id check as the HTTP path, so a pushed patch that matches the
            // current patch id is not applied again.
            if (!TextUtils.isEmpty(sCurrentPatchedPatchId) && sCurrentPatchedPatchId.equals(patchData.general_id)) {
                HotfixLog.w("startFixFromSocket: same patch id: " + sCurrentPatchedPatchId);
                return;
            }

            ContentValues param = new ContentValues();
            // patch_hash equals robustApkHash at this point because of the check above.
            param.put("apk_hash", patchData.patch_hash);
            param.put("general_id", patchData.general_id);
            param.put("patch_name", patchData.patch_list.get(0).patch_name);
            // 收到推送补丁之后，直接上报
            RobustStatisticsUtil.post(context, R.string.um_robust_patch_push_succ, param);

            PatchManipulateImpl patchManipulate = new PatchManipulateImpl(context);
            patchManipulate.setFetchData(context, robustApkHash, patchData);
            // Queued on the same single-thread executor as HTTP jobs, so pushed and fetched
            // patches never run at the same time.
            executorService.execute(new CustomPatchExecutor(context, patchManipulate, new RobustReportRemote(context, patchData), patchData.general_id));
        }
    }
}
