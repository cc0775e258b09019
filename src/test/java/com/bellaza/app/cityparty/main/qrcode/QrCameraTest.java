/*
 * Drives the home screen's scan button end to end. It signs a phone number in and opens the
 * scanner. It fires the scan fragment's surface callbacks by hand, then feeds the fragment's
 * camera one NV21 preview frame that frame() draws around a QR code. scan() then polls for
 * whatever activity the app starts and returns its intent, or null once the wait runs out. The
 * three tests differ only in the encoded text: a web link, an app link carrying an encoded URL,
 * and plain words.
 */
package com.bellaza.app.cityparty.main.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.lib.comm.qrcode.fragment.QRCodeFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.in66.cityparty.host.Host;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import standin.server.Backend;

/** Home's scan button: the camera screen; the camera hands the preview callback a frame that shows a QR code. */
@RunWith(RobolectricTestRunner.class)
public class QrCameraTest {

    /** What the program asks to start after the frame, or null. */
    static Intent scan(String phone, String text) throws Exception {
        Backend.start();
        Host.signIn(phone);
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.home_scan_ll).performClick();
        QrScanActivity scan = (QrScanActivity) PublishTest.next(host, main);
        QRCodeFragment qr = (QRCodeFragment) scan.getSupportFragmentManager().findFragmentById(R.id.container);
        SurfaceView surface = (SurfaceView) ((ViewGroup) qr.getView()).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's fake holder does not create the surface itself, so each registered
        // callback is told here by hand. Iterating a copied array keeps the loop off the live
        // callback list.
        for (SurfaceHolder.Callback c : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            c.surfaceCreated(holder);
        }
        // The fragment's camera field is private, so it is read by reflection, and only after the
        // surface callbacks above have run.
        Field f = QRCodeFragment.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(qr);
        // The frame is sized from this camera's preview size, so its byte length matches the width
        // and height the preview callback works with.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        Intent next = null;
        // Up to 400 polls of 50 ms, about 20 s. getNextStartedActivity consumes the intent it
        // returns. For text that opens nothing, the loop runs out and null comes back.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            Host.idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        host.close();
        return next;
    }

    /** An NV21 preview frame: the code dark on white in the luminance plane, the chroma neutral. */
    static byte[] frame(String text, int w, int h) throws Exception {
        // The code's side is three quarters of the frame height, for example 360 for a 640x480
        // preview, which leaves a white margin around it.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h * 3 / 4, h * 3 / 4);
        // NV21 holds a full w*h luminance plane followed by interleaved chroma at quarter
        // resolution, w*h/2 bytes, so 640x480 gives 460800 bytes.
        byte[] yuv = new byte[w * h * 3 / 2];
        // 235 and 16 are the video-range white and black luminance levels, and 128 is zero chroma,
        // so the picture has no colour.
        Arrays.fill(yuv, 0, w * h, (byte) 235);
        Arrays.fill(yuv, w * h, yuv.length, (byte) 128);
        // Centring: with w 640 and a 360-wide code, left is 140, and top is (480-360)/2 = 60.
        int left = (w - code.getWidth()) / 2;
        int top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only set modules are painted dark. The index is row top+y times the stride
                    // w, plus the column left+x.
                    yuv[(top + y) * w + left + x] = 16;
                }
            }
        }
        return yuv;
    }

    @Test
    public void webLinkOpensInTheBrowser() throws Exception {
        Intent browser = scan("13800001842", "https://shop.example/menu");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/menu", browser.getDataString());
    }

    @Test
    public void appLinkOpensItsScreen() throws Exception {
        // The url parameter is percent-encoded, so %3A%2F%2F must come back as :// in the
        // webview_url extra.
        Intent page = scan("13800001843", "inparty://webview?url=http%3A%2F%2Fshop.example%2Fmenu");
        assertEquals("com.in66.inchat.delegate.webview.WebViewContainerActivity", page.getComponent().getClassName());
        assertEquals("http://shop.example/menu", page.getStringExtra("webview_url"));
    }

    @Test
    public void unknownCodeOpensNothing() throws Exception {
        assertNull(scan("13800001844", "just some words"));
    }
}
