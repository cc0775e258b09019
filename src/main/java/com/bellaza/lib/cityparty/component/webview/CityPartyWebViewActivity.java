/*
 * Shows a web page in a WebView with JavaScript and DOM storage on, and titles the screen after
 * the page. Web links load normally. Other links are intercepted and passed to the router or the
 * protocol executor, but only when the current page's host matches the host of the URL the screen
 * was opened with. EventBus, registered for the activity's lifetime, delivers new URLs to load and
 * protocol results, which are turned into a JavaScript call on the page.
 */
package com.bellaza.lib.cityparty.component.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.protocol.ProtocolManager;
import com.bellaza.lib.cityparty.delegate.event.webview.WebViewCallBackEvent;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.event.webview.WebViewLoadUrlEvent;
import com.in66.inchat.delegate.webview.H5AnalyzeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Web page screen for RouteManager.WebView (extra "url"). Links of the app's own schemes, on a page
 * of the site the screen was opened on, run as protocols; their results come back as
 * WebViewCallBackEvent and are passed to the page's callback function as (status, value).
 */
@Route(path = "/component/webview")
public class CityPartyWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutResId() {
        return R.layout.compo_activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // mWebView is read right after super.onCreate, so initView must have run by then.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.compo_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load http and https pages itself.
                    return false;
                }
                // only a page of the site this screen was opened on may run the app's links
                String opened = Uri.parse(String.valueOf(getIntent().getStringExtra("url"))).getHost();
                // A missing opened URL, a page with no URL yet or a host mismatch blocks the link:
                // returning true stops the load and nothing runs.
                if (opened == null || view.getUrl() == null || !opened.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
                    return true;
                }
                if (url.startsWith(ProtocolManager.VOO_PROTOCOL_SCHEME + "://")) {
                    // the router opens a screen of the link's path, or hands it to ProtocolManager
                    RouteManager.route(CityPartyWebViewActivity.this, url);
                } else {
                    H5AnalyzeUtils.execProtocol(CityPartyWebViewActivity.this, url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setNavigationBarTitle(title);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUrl(WebViewLoadUrlEvent event) {
        if (!TextUtils.isEmpty(event.url)) {
            mWebView.loadUrl(event.url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBack(WebViewCallBackEvent event) {
        // The callback name may contain only letters, digits, underscore, dot and dollar, since it
        // is pasted into the script as a function name.
        if (TextUtils.isEmpty(event.callback) || !event.callback.matches("[\\w.$]+")) {
            return;
        }
        // Backslashes are doubled first, then quotes and line breaks are escaped, so the value
        // stays one single-quoted script string; for example it's becomes it\'s. Doubling
        // backslashes last would also double the ones just added.
        String value = event.callbackValue == null ? "" : event.callbackValue.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        mWebView.loadUrl("javascript:" + event.callback + "(" + event.status + ",'" + value + "')");
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history before closing the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destroying keeps events from reaching a destroyed WebView.
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
        super.onDestroy();
    }
}
