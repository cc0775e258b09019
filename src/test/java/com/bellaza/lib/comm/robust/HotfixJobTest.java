package com.bellaza.lib.comm.robust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.in66.cityparty.host.Host;
import com.meituan.robust.RobustApkHashUtils;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

/**
 * Hot fix from the launcher: it asks for a patch for this build, downloads it, checks its MD5 and
 * RSA-decrypts it with the app's public key. Applying loads the patch's dex, which this host has not
 * (no Dalvik): the patch ends verified, its apply reported failed.
 */
@RunWith(RobolectricTestRunner.class)
public class HotfixJobTest {
    Backend backend;
    Context app = RuntimeEnvironment.getApplication();

    RobustPatchInfo.PatchItem launchWith(String general, String md5, String until) throws Exception {
        Host.post("http://api.example/standin/patch/publish", "patch_hash=" + RobustApkHashUtils.readRobustApkHash(app)
                + "&general_id=" + general + "&patch_name=fix7.jar&content=patched+classes" + md5);
        Host host = new Host();
        host.launch();
        for (int i = 0; i < 200 && !backend.state.log.toString().contains(until); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        host.close();
        return JSON.parseObject(new RobustSpHelper(app).getValue("patch_data", null), RobustPatchInfo.PatchData.class).patch_list.get(0);
    }

    @Test
    public void launchRefusesWrongMd5ThenVerifiesAndDecryptsPatch() throws Exception {
        backend = Backend.start();
        File plain = new File(app.getDir("robustTmp", 0), "fix7");

        RobustPatchInfo.PatchItem item = launchWith("g6", "&md5=00000000000000000000000000000000", "robust_patch_check_fail");
        assertFalse(item.md5Ok);
        assertFalse(plain.exists());

        item = launchWith("g7", "", "robust_apply_fail");
        assertTrue(item.md5Ok);
        assertTrue(item.verifyOk);
        assertFalse(item.isApplied);
        assertEquals("patched classes", new String(Files.readAllBytes(plain.toPath()), "UTF-8"));
    }
}
