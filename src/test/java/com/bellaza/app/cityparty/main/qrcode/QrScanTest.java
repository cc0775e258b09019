/*
 * Scans a user's own QR image from the gallery, not the camera, and checks which profile opens.
 * myQrPage() reaches the message tab's add-friend page. scan() flattens a QR bitmap onto white and
 * saves it as a PNG in the cache. It then opens the scanner from that page, picks the menu's
 * picture entry and answers the pick request with the file. One test uses the code shown on the
 * add-friend page, the other the in-chat QR code. Both expect the signed-in user's id as the
 * opened screen's uid extra.
 */
package com.bellaza.app.cityparty.main.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.app.cityparty.main.usercenter.activity.FriendMyQrCodeActivity;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.user.activity.UserProfileActivity;
import com.in66.cityparty.host.Host;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** Message tab, the list header's add-friend button: my QR; its picture, scanned from the gallery, opens my profile. */
    @Test
    public void myQrScannedFromGalleryOpensMyProfile() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001816");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        Activity myQr = myQrPage(host, main);
        assertEquals(FriendMyQrCodeActivity.class, myQr.getClass());
        assertEquals(myQr.getString(R.string.friend_add_friend_title), ((TextView) myQr.findViewById(R.id.navigation_bar_title)).getText().toString());
        // The QR is taken straight from the ImageView's drawable, so the test scans exactly the
        // bitmap the page shows.
        Activity profile = scan(host, myQr, ((BitmapDrawable) ((ImageView) myQr.findViewById(R.id.friend_iv_my_qrcode)).getDrawable()).getBitmap());
        assertNotNull(profile.getIntent());
        assertEquals(me.id, profile.getIntent().getStringExtra("uid"));
        host.close();
    }

    /** The in-chat 我的二维码 holds my id alone: scanned from the gallery, the gate opens my in-chat profile. */
    @Test
    public void inChatQrScannedOpensProfile() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001817");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        LauncherFacade.User.launcherUserQrCode(main);
        Activity inQr = PublishTest.next(host, main);
        Bitmap code = ((BitmapDrawable) ((ImageView) inQr.findViewById(com.in66.inchat.user.R.id.iv_user_qr_code)).getDrawable()).getBitmap();
        // The in-chat page is closed and the loop idled before the add-friend page is reached
        // again from main.
        inQr.finish();
        Host.idle();
        Activity profile = scan(host, myQrPage(host, main), code);
        assertEquals(UserProfileActivity.class, profile.getClass());
        assertEquals(me.id, profile.getIntent().getStringExtra("uid"));
        host.close();
    }

    /** The message tab's add-friend button: my QR page. */
    static Activity myQrPage(Host host, Activity main) throws Exception {
        main.findViewById(R.id.main_tab_message).performClick();
        // The add-friend button sits in the list header, which appears only after the tab loads,
        // so up to 100 polls of 50 ms wait for it.
        for (int i = 0; i < 100 && main.findViewById(R.id.tv_add_friends) == null; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        main.findViewById(R.id.tv_add_friends).performClick();
        return PublishTest.next(host, main);
    }

    /** A screenshot of the code, scanned from the gallery on the scanner that my QR page opens; the screen it opens. */
    static Activity scan(Host host, Activity myQr, Bitmap qr) throws Exception {
        // a screenshot of the screen: the code's clear pixels over the page's white
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < px.length; i++) {
            // A pixel value of 0 is fully transparent, and it becomes opaque white 0xFFFFFFFF. Any
            // other pixel, such as opaque black 0xFF000000, is kept.
            px[i] = px[i] == 0 ? 0xFFFFFFFF : px[i];
        }
        qr = Bitmap.createBitmap(px, qr.getWidth(), qr.getHeight(), Bitmap.Config.ARGB_8888);
        File picture = new File(myQr.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 does not change the pixels.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        myQr.findViewById(R.id.friend_iv_start_scan).performClick();
        QrScanActivity scan = (QrScanActivity) PublishTest.next(host, myQr);
        scan.findViewById(R.id.qrcode_more).performClick();
        // The picture entry lives in the scanner's popup, which the more button opened on the line
        // before.
        scan.popview.findViewById(R.id.qrcode_picture).performClick();
        // The pick intent is taken from the scanner's for-result record so that the result can be
        // routed back to this request.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The application's started-activity queue records the same start, and this checks that it
        // is a gallery pick.
        assertEquals(Intent.ACTION_PICK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The result carries a file Uri to the saved PNG, as a gallery would return it.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return PublishTest.next(host, scan);
    }
}
