/*
 * Checks a page's pay request end to end. The test launches the app, follows the login protocol
 * link into the web component and signs in, then hands a pay link to the page's WebViewClient,
 * which opens the pay dialog. Choosing WeChat and submitting leaves the backend's order unpaid and
 * shows the "not installed" toast. A cancelled PayResp delivered to WXPayEntryActivity must then
 * reach the page as a JavaScript call. The await helper polls a condition and runs the main looper
 * between sleeps.
 */
package com.bellaza.lib.in.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.bellaza.app.cityparty.main.R;
import com.in66.cityparty.host.Host;
import com.in66.cityparty.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import standin.server.Backend;

/** A page's pay link opens the pay sheet; the order is signed but stays unpaid; WeChat's answer reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    /**
     * Polls up to 100 rounds of 50 ms, about 5 s, and returns without error on timeout, so the
     * checks after it report the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    @Test
    public void paySheetFromPageStaysUnpaid() throws Exception {
        Backend backend = Backend.start();
        Host host = new Host();
        host.launch();
        host.follow().findViewById(R.id.ll_login_protocol).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity web = host.follow();
        Host.signIn("13800002202");
        WebView view = web.findViewById(com.bellaza.lib.cityparty.component.R.id.compo_webview);
        ShadowWebView page = shadowOf(view);
        page.getWebViewClient().shouldOverrideUrlLoading(view,
                "inparty://component/pay?order_detail=act-1&business_party=party&pay_platform=3&callback=onPay");
        Host.idle();
        PayDialog sheet = (PayDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(com.bellaza.lib.in.pay.R.id.checkbox_wechat).performClick();
        sheet.findViewById(com.bellaza.lib.in.pay.R.id.submit_pay).performClick();
        // Here the WeChat check finds no WeChat app, so the expected end of the submit is this
        // toast.
        String absent = RuntimeEnvironment.getApplication().getString(com.bellaza.lib.in.pay.R.string.pay_not_install_weixin);
        await(() -> absent.equals(ShadowToast.getTextOfLatestToast()));
        // The order still went through the backend, whose log must record it as an unpaid WeChat
        // order.
        assertTrue(backend.state.log.toString().contains("wechatpay unpaid"));
        assertEquals(absent, ShadowToast.getTextOfLatestToast());

        // WeChat answers through the app's wxapi entry: the user cancelled
        WXPayEntryActivity entry = (WXPayEntryActivity) host.start(new Intent(web, WXPayEntryActivity.class));
        // The answer is built by hand and handed straight to onResp, as WeChat would after the
        // user backs out.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        Host.idle();
        // A cancel reaches the page as onPay with status 0 and an empty second argument.
        assertEquals("javascript:onPay(0,'')", page.getLastLoadedUrl());
        host.close();
    }
}
