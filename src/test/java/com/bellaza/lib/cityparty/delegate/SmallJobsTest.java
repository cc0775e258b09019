/*
 * Shared set-up for several small checks: before each test it starts the Backend, posts a popup
 * record to it, signs in, launches, and waits until the top activity is MainActivity. The fields
 * hold that backend, host and main screen for the tests, and close() shuts the host after each
 * one. await is the polling helper used by the set-up and the tests, and it never fails on its
 * own.
 */
package com.bellaza.lib.cityparty.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.lib.cityparty.delegate.dialog.popupdialog.PopupDialog;
import com.bellaza.lib.cityparty.delegate.dialog.popupdialog.PopupDialogHelper;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.utils.PhotoIncidental;
import com.bellaza.lib.cityparty.delegate.utils.PhotoSaver;
import com.bellaza.lib.cityparty.delegate.utils.SystemDBUtil;
import com.in66.cityparty.host.Host;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.NetworkStatusHelper;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.share.ShareToolManager;
import com.in66.inchat.delegate.share.model.ShareInfo;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

/** Small jobs joined at the main screen: share, start-up popups, gallery, network notice, contacts report. */
@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {
    /**
     * Kept so tests can read the backend's request log.
     */
    Backend backend;
    Host host;
    Activity main;

    interface Check {
        boolean done() throws Exception;
    }

    /**
     * Polls up to 200 times at 50 ms (about 10 s), idling the main looper between tries; it
     * returns quietly on timeout, so callers assert afterwards.
     */
    static void await(Check c) throws Exception {
        for (int i = 0; i < 200 && !c.done(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        // The popup record, with id w1, a route to user 7's page and outside_cancel set, is posted
        // before launch so the initial settings fetched at start already carry it.
        Host.post("http://api.example/standin/popup", "id=w1&url=inparty://usercenter/otherpage?user_id=7&outside_cancel=true");
        Host.signIn("13800002201");
        host = new Host();
        host.launch();
        AtomicReference<Activity> top = new AtomicReference<>();
        // An AtomicReference is used because the lambda cannot assign a local; each poll follows
        // the host so that the newest activity is checked.
        await(() -> { top.set(host.follow()); return top.get() instanceof MainActivity; });
        main = top.get();
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void shareToWechatWithoutWechatSaysNotInstalledAndContactsShareOpensContacts() throws Exception {
        ShareToolManager manager = new ShareToolManager(main);
        // No WeChat package is installed on the Robolectric package manager here, so the check
        // fails and the share takes its not-installed path.
        assertFalse(manager.isWeChatInstalled());
        ShareInfo info = new ShareInfo();
        info.title = "a post";
        info.targetUrl = "http://share.example/p/1";
        // The event is a Runnable; idling afterwards lets the toast it posts reach ShadowToast.
        manager.getShareWeChatEvent(info, null).run();
        Host.idle();
        assertEquals(main.getString(com.in66.inchat.delegate.R.string.business_wechat_not_installed), ShadowToast.getTextOfLatestToast());

        DataPeelInfo peel = new DataPeelInfo();
        // An empty DataPeelInfo is enough to start the contacts screen; the "from" extra marks
        // where it came from.
        assertTrue(LauncherFacade.User.launcherSharePeelToContacts(main, peel));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("from_peel", next.getStringExtra("from"));
    }

    @Test
    public void startupPopupFromInitialSettingsShowsAndRoutes() throws Exception {
        // The initial settings arrive asynchronously, so the test waits for their show_wins list
        // before reading w1.
        await(() -> LoginPrefs.getInstance(main).getCityPartyInitialData().show_wins != null);
        assertEquals("w1", LoginPrefs.getInstance(main).getCityPartyInitialData().show_wins.get(0).id);
        // the main screen starts the popups once the initial settings are in
        await(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
        PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // A static flag on the helper records that a popup is being processed.
        assertTrue(PopupDialogHelper.isProcessingProtocalDialog);
    }

    @Test
    public void saveToGallery() throws Exception {
        PhotoIncidental incidental = new PhotoIncidental();
        // The incidental's size matches the 40x30 bitmap at scale 1, so the saved file should
        // decode 40 pixels wide.
        incidental.bitmapWidth = 40;
        incidental.bitmapHeight = 30;
        incidental.scale = 1f;
        String path = PhotoSaver.saveSync(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), incidental);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded, enough to read the width without loading pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals(40, o.outWidth);
        assertNotNull(SystemDBUtil.insertMediaDB(main, path));
    }

    @Test
    public void networkLossShowsNoticeOnTopicScreen() throws Exception {
        // The color extra is a resource id, not a colour value.
        Intent i = new Intent(main, com.in66.inchat.topic.activity.TopicListActivity.class).putExtra("topic_id", "1").putExtra("color", com.in66.inchat.topic.R.color.rcolor_fccc00);
        Activity topic = host.start(i);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the wifi and the mobile network info leaves no connection; the receiver is
        // then called directly rather than waiting for a system broadcast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        new NetworkStatusHelper.NetworkStatusBroadCast().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(View.VISIBLE, topic.findViewById(com.in66.inchat.topic.R.id.noNetContainer).getVisibility());
    }

    @Test
    public void contactsPermissionReportedFromMainScreen() throws Exception {
        // The main screen's contacts report shows up in the backend log with allow=0; the assert
        // repeats the check so a timeout fails.
        await(() -> backend.state.log.toString().contains("allow=0"));
        assertTrue(backend.state.log.toString().contains("allow=0"));
    }

    /** A photo share to WeChat whose picture can't be fetched says so, instead of sending WeChat a web address as a file. */
    @Test
    public void wechatPhotoShareWithoutItsPictureSaysSo() throws Exception {
        // A package with this name and a signature is installed so that, unlike the first test,
        // the manager goes past its WeChat check.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ShareToolManager manager = new ShareToolManager(main);
        ShareInfo info = new ShareInfo();
        info.title = "a photo";
        info.imgUrl = "http://img.example/gone.png";
        info.targetUrl = "http://share.example/p/2";
        // Earlier toasts are cleared so that the wait below only ends on a toast from this share.
        ShadowToast.reset();
        manager.getShareWeChatEvent(info, null).run();
        // Following each round moves the host onto any activity the share starts while the toast
        // is awaited.
        await(() -> { host.follow(); return ShadowToast.getTextOfLatestToast() != null; });
        assertEquals("分享的图片出问题", ShadowToast.getTextOfLatestToast());
    }
}
