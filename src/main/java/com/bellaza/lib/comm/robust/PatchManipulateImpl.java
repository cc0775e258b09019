/*
 * Supplies patches to the PatchManipulate base from server patch data, downloads each patch file,
 * checks its MD5 and decrypts it with an RSA public key. setFetchData has to run first. It stores
 * the data, saves it as JSON under "patch_data" through spHelper, and appends one Patch built from
 * the first list item, which fetchPatchList then returns. ensurePatchExist fills the patch's local
 * path, and verifyPatch decrypts that same file into the temp path. Each sets a flag on the first
 * list item on success, re-saves patch_data, and posts statistics events along the way.
 */
package com.bellaza.lib.comm.robust;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellaza.lib.comm.robust.http.RobustHttpClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

public class PatchManipulateImpl extends PatchManipulate {
    /**
     * Checked at the start of each method below except fetchPatchList and isInsideDir; when
     * PatchProxy.isSupport accepts the call, accessDispatch's result replaces the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    private RobustSpHelper spHelper;

    /**
     * Set only by setFetchData when given a non-empty patch list; while it is null, the verifyOk
     * and md5Ok flags are not recorded.
     */
    private RobustPatchInfo.PatchData patchData;

    /**
     * Only setFetchData appends here, so the list is empty until then and each call with usable
     * data adds one more Patch.
     */
    public List<Patch> patches = new ArrayList<>();

    public PatchManipulateImpl(Context context){
        this.context = context;
        spHelper = new RobustSpHelper(context);
    }

    @Override
    public List<Patch> fetchPatchList(Context context) {
        // Returns the live list itself, not a copy.
        return patches;
    }

    @Override
    public boolean verifyPatch(Context context, Patch patch) {
        if(PatchProxy.isSupport(new Object[]{context, patch}, this, changeQuickRedirect,false, 9758, new Class[]{Context.class, Patch.class}, Boolean.TYPE)){
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, patch}, this, changeQuickRedirect,false, 9758, new Class[]{Context.class, Patch.class}, Boolean.TYPE)).booleanValue();
        }
        boolean ret = true;
        // The temp path is the patch name inside the private robustTmp directory, the same
        // directory setFetchData checks the name against.
        patch.setTempPath(context.getDir("robustTmp", Context.MODE_PRIVATE) + File.separator + patch.getName());
        FileOutputStream fos = null;
        try {
            // The key comes from the rsa_public_key.pem asset; if the asset is missing, open
            // throws and the Throwable handler below marks the patch failed.
            RSAPublicKey pbk = RSAUtil.loadPublicKey(context.getAssets().open("rsa_public_key.pem"));
            byte[] bytes = RSAUtil.getBytes(patch.getLocalPath());
            //解密
            bytes = RSAUtil.decrypt(pbk, bytes);
            // A null or empty decrypt result fails without an exception, so no temp file is
            // written and no exception event is posted.
            if (bytes == null || bytes.length == 0) {
                HotfixLog.w("RSAUtil.decrypt failed: " + patch.getName());
                ret = false;
            }

            if (ret) {
                File tmpFile = new File(patch.getTempPath());
                fos = new FileOutputStream(tmpFile);
                fos.write(bytes);
                fos.flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            HotfixLog.w("verify failed: " + patch.getName());
            ret = false;
            // Any Throwable, errors included, marks the patch unverified and is reported with
            // formatException's encoded, capped text and where=verifyPatch.
            ContentValues values = new ContentValues();
            values.put("exception", HotFixUtils.formatException(e));
            values.put("where", "verifyPatch");
            RobustStatisticsUtil.post(context, R.string.um_robust_exception, values);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        HotfixLog.i("verify resule: " + ret + " " + patch.getName());

        // Only the first list item is flagged, matching setFetchData, which builds a Patch from
        // that item alone; the whole patch data is then saved again as JSON.
        if (ret && patchData != null
                && patchData.patch_list != null
                && patchData.patch_list.size() > 0) {
            patchData.patch_list.get(0).verifyOk = true;
            spHelper.putValue("patch_data", JSON.toJSONString(patchData));
        }

        // Exactly one decode event, success or failure, is posted per call, carrying the app hash,
        // general id and patch name.
        if (ret) {
            ContentValues values = new ContentValues();
            values.put("apk_hash", patch.getAppHash());
            values.put("general_id", patch.getGeneralId());
            values.put("patch_name", patch.getName());
            RobustStatisticsUtil.post(context, R.string.um_robust_patch_decode_succ, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("apk_hash", patch.getAppHash());
            values.put("general_id", patch.getGeneralId());
            values.put("patch_name", patch.getName());
            RobustStatisticsUtil.post(context, R.string.um_robust_patch_decode_fail, values);
        }

        return ret;
    }

    @Override
    public boolean ensurePatchExist(Patch patch) {
        if(PatchProxy.isSupport(new Object[]{patch}, this, changeQuickRedirect,false, 9759, new Class[]{Patch.class}, Boolean.TYPE)){
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{patch}, this, changeQuickRedirect,false, 9759, new Class[]{Patch.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = false;
        // A local file that already matches the expected MD5 is used as is, with no download and
        // no download or check events.
        if (checkMd5(patch.getLocalPath(), patch.getMd5())) {
            result = true;
        } else {
            // Downloads to the same local path that verifyPatch later reads and decrypts.
            boolean isDownSucc = RobustHttpClient.downloadFile(patch.getUrl(), patch.getLocalPath());
            if (!isDownSucc) {
                HotfixLog.w("download patch " + patch.getUrl() + " : " + patch.getLocalPath() + " failed: ");

                ContentValues values = new ContentValues();
                values.put("apk_hash", patch.getAppHash());
                values.put("general_id", patch.getGeneralId());
                values.put("patch_name", patch.getName());
                RobustStatisticsUtil.post(context, R.string.um_robust_patch_down_fail, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("apk_hash", patch.getAppHash());
                values.put("general_id", patch.getGeneralId());
                values.put("patch_name", patch.getName());
                RobustStatisticsUtil.post(context, R.string.um_robust_patch_down_succ, values);
            }

            // The second MD5 check and its event run only after a successful download; a failed
            // download leaves isCheckMd5Succ false and the result false.
            boolean isCheckMd5Succ = false;
            if (isDownSucc) {
                isCheckMd5Succ = checkMd5(patch.getLocalPath(), patch.getMd5());
                if (isCheckMd5Succ) {
                    ContentValues values = new ContentValues();
                    values.put("apk_hash", patch.getAppHash());
                    values.put("general_id", patch.getGeneralId());
                    values.put("patch_name", patch.getName());
                    RobustStatisticsUtil.post(context, R.string.um_robust_patch_check_succ, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("apk_hash", patch.getAppHash());
                    values.put("general_id", patch.getGeneralId());
                    values.put("patch_name", patch.getName());
                    RobustStatisticsUtil.post(context, R.string.um_robust_patch_check_fail, values);
                }
            }

            if (isDownSucc && isCheckMd5Succ) {
                result = true;
            } else {
                result = false;
            }
        }

        // md5Ok is recorded both for an already valid local file and for a freshly downloaded one.
        if (result && patchData != null
                && patchData.patch_list != null
                && patchData.patch_list.size() > 0) {
            patchData.patch_list.get(0).md5Ok = true;
            spHelper.putValue("patch_data", JSON.toJSONString(patchData));
        }

        return result;
    }

    private boolean checkMd5(String path, String md5) {
        if(PatchProxy.isSupport(new Object[]{path, md5}, this, changeQuickRedirect,false, 9760, new Class[]{String.class, String.class}, Boolean.TYPE)){
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{path, md5}, this, changeQuickRedirect,false, 9760, new Class[]{String.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        boolean r = false;
        // Returns false for an empty path, a missing or zero-length file, or an error while
        // hashing.
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists() && f.length() > 0) {
                String md5Str = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    md5Str = HotFixUtils.getFileChecksum(digest, f);
                } catch (Exception e) {
                    e.printStackTrace();
                    HotfixLog.w("md5 check failed:" + path);
                    return r;
                }

                // The comparison is case-sensitive and getFileChecksum produces lowercase hex, so
                // an expected md5 matches only in lowercase; a null expected md5 never matches.
                if (!md5Str.equals(md5)) {
                    HotfixLog.w("md5 not right:localMd5 is "
                            + md5Str + "\n"
                            + " and server return md5 is " + md5);
                } else {
                    HotfixLog.i("md5 is correct: " + path);
                    r = true;
                }
            }
        }

        return r;
    }

    private static boolean isInsideDir(File dir, String name) {
        try {
            // The added separator makes a sibling such as robust2 fail the prefix test for robust.
            // A name like "../x", an empty name (which resolves to dir itself) and any IOException
            // all return false.
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void setFetchData(Context context, String appHash, RobustPatchInfo.PatchData patchData) {
        if(PatchProxy.isSupport(new Object[]{context, appHash, patchData}, this, changeQuickRedirect,false, 9761, new Class[]{Context.class, String.class, RobustPatchInfo.PatchData.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context, appHash, patchData}, this, changeQuickRedirect,false, 9761, new Class[]{Context.class, String.class, RobustPatchInfo.PatchData.class}, Void.TYPE);
        } else {
            // Data with a null or empty patch list is ignored entirely, leaving earlier state and
            // the saved JSON unchanged.
            if (patchData != null
                    && patchData.patch_list != null
                    && patchData.patch_list.size() > 0) {
                this.patchData = patchData;
                // The data is stored and saved before the name check, so a rejected name still
                // replaces patchData and the saved JSON but adds no Patch.
                spHelper.putValue("patch_data", JSON.toJSONString(patchData));

                RobustPatchInfo.PatchItem patchItem = patchData.patch_list.get(0);
                // Cuts the name at its last dot, so "fix_1.jar" becomes "fix_1"; the name needs a
                // dot, since lastIndexOf's -1 makes substring throw.
                String patchName = patchItem.patch_name.substring(0, patchItem.patch_name.lastIndexOf("."));
                // The stripped name becomes the last segment of both the local path and the temp
                // path, so it must resolve inside both the robust and robustTmp directories.
                if (!isInsideDir(context.getDir("robust", Context.MODE_PRIVATE), patchName)
                        || !isInsideDir(context.getDir("robustTmp", Context.MODE_PRIVATE), patchName)) {
                    HotfixLog.w("invalid patch name: " + patchItem.patch_name);
                    return;
                }
                Patch patch = new Patch();
                patch.setGeneralId(patchData.general_id);
                patch.setName(patchName);
                patch.setMd5(patchItem.patch_md5);
                patch.setUrl(patchItem.url);
                patch.setAppHash(appHash);
                patch.setLocalPath(context.getDir("robust", Context.MODE_PRIVATE).getPath() + File.separator + patch.getName());
                // The PatchesInfoImpl class name is built from the app's package name plus
                // ".PatchesInfoImpl".
                patch.setPatchesInfoImplClassFullName(context.getPackageName() + ".PatchesInfoImpl");
                patches.add(patch);
            }
        }
    }
}
