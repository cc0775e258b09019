package com.bellaza.lib.cityparty.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.bellaza.app.cityparty.main.R;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The login screen's agreement link opens the web view, which hands the app's own links on to their screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobTest {

    @Test
    public void agreementPageLoadsAndHandsLinksOn() throws Exception {
        Host host = new Host();
        host.launch();
        Activity login = host.follow();
        login.findViewById(R.id.ll_login_protocol).performClick();
        // ARouter runs its interceptors on a pool thread
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Host.idle();
            Thread.sleep(50);
        }
        Activity web = host.follow();
        assertEquals(CityPartyWebViewActivity.class, web.getClass());
        WebView view = web.findViewById(com.bellaza.lib.cityparty.component.R.id.compo_webview);
        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getLastLoadedUrl().endsWith("/html/tcpapp/agreement.html?sharebtnhidden=1"));

        // a page link of the in-chat scheme opens the in-chat web view
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "inchat://webview?url=http%3A%2F%2Fchat.example%2Fa"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.in66.inchat.delegate.webview.WebViewContainerActivity", next.getComponent().getClassName());
        ViewGroup root = host.start(next).findViewById(com.in66.inchat.delegate.R.id.ll_root_container);
        assertEquals("http://chat.example/a", shadowOf((WebView) root.getChildAt(root.getChildCount() - 1)).getLastLoadedUrl());
        // an inparty link goes through the router to the user's page
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "inparty://usercenter/otherpage?user_id=42");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("42", next.getStringExtra("uid"));
        // signed out (no logged-in id), the profile still opens as another user's
        assertEquals(com.in66.inchat.user.activity.UserProfileActivity.class, host.start(next).getClass());
        // on another site that the page links to, the app's links run nothing
        view.loadUrl("https://other.example/page");
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "inchat://webview?url=http%3A%2F%2Fchat.example%2Fb");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        host.close();
    }

    /** A page asks for a right-corner button in a short colour ("fff"): the page finishes and the button shows. */
    @Test
    public void rightButtonWithShortColourShows() throws Exception {
        Host host = new Host();
        String url = "http://chat.example/a?show_right_corner_button=1&right_corner_button_color=fff&right_corner_button_text=Done";
        Activity web = host.start(new Intent(RuntimeEnvironment.getApplication(),
                com.in66.inchat.delegate.webview.WebViewContainerActivity.class).putExtra("webview_url", url));
        ViewGroup root = web.findViewById(com.in66.inchat.delegate.R.id.ll_root_container);
        WebView view = (WebView) root.getChildAt(root.getChildCount() - 1);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        android.widget.TextView right = web.findViewById(com.in66.inchat.delegate.R.id.tv_web_view_right);
        assertEquals(android.view.View.VISIBLE, right.getVisibility());
        assertEquals("Done", right.getText().toString());
        host.close();
    }
}
