/*
 * Hosts a web page inside the activity under a header bar with back, title, a right-side text
 * button and a share icon, and routes in-page navigation through its own cookie and URL handling.
 * Intent extras give the start URL, a fixed title and a share flag; hosts matching WHITE_LIST_1
 * get auth cookies and, when unsigned, a URL generated by HtmlCore before loading. Pages talk back
 * through a JavaScript object named client, whose setters fill the share fields that the share
 * runnables read. Query parameters on each finished page drive the right button, page titles are
 * stacked to restore the header on back navigation, and file-chooser requests are resolved in
 * onActivityResult.
 */
package com.in66.inchat.delegate.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.event.DismissDialogEvent;
import com.in66.inchat.delegate.http.ChatHttpInitializer;
import com.in66.inchat.delegate.share.ShareDialog;
import com.in66.inchat.delegate.share.ShareToolManager;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.bellaza.lib.comm.socialbase.utils.LoadImageUtil;
import com.bellaza.lib.comm.socialqq.share.QQShareContent;
import com.bellaza.lib.comm.socialqq.share.SocialShareQQ;
import com.bellaza.lib.comm.socialsina.share.SinaShareContent;
import com.bellaza.lib.comm.socialsina.share.SocialShareSina;
import com.bellaza.lib.comm.socialwechat.share.SocialShareWechat;
import com.bellaza.lib.comm.socialwechat.share.WeixinShareContent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewContainerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Host suffix used both for the whitelist test and as the cookie domain; a host passes if it
     * equals this value or ends with a dot plus this value.
     */
    public static String WHITE_LIST_1 = "webchat.example";

    private LinearLayout mLlRoot;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvShare;

    private WebView mWebView;

    /**
     * Callback for the older single-file chooser hook; it is paired with FILE_CHOOSER_RESULT_CODE
     * and cleared once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILE_CHOOSER_RESULT_CODE = 1;

    /**
     * Callback for onShowFileChooser, paired with INPUT_FILE_REQUEST_CODE; it must receive exactly
     * one value, even null, before a new request replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private final static int INPUT_FILE_REQUEST_CODE = 2;
    /**
     * File URI string of the photo the camera was asked to write; it is used when the camera
     * returns RESULT_OK with no data intent.
     */
    private String mCameraPhotoPath;

    private Activity mActivity;

    private String webViewUrl;
    private String webViewTitle;
    private boolean showShareButton;
    private ShareDialog mShareDialog;

    private String mShareImageUrl;
    private String mShareDesc;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareCallback;
    private String mRedirectUrl;
    private String mDownloadPictureUrl;

    private String mShareImageOnlyUrl;

    private String mJSCallback;

    /**
     * Page titles received from the page, newest on top; goBack pops the current one and shows the
     * one beneath it.
     */
    private Stack<String> mTitleStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy so DismissDialogEvent reaches
        // onEventMainThread only while the activity lives.
        EventBus.getDefault().register(this);

        setContentView(R.layout.layout_root_webview);
        // initView must run first because it creates mWebView and the header views that initData
        // and initWebView use; if initData calls finish on an empty URL, the later steps still
        // run, but setCookies and filterUrl do nothing for an empty URL.
        initView();
        initData();
        initWebView();
        initListener();
    }

    private void initView() {
        mActivity = this;

        mLlRoot = (LinearLayout) findViewById(R.id.ll_root_container);

        mIvBack = (ImageView) findViewById(R.id.iv_web_view_back);
        mIvBack.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_web_view_title);
        mTvRight = (TextView) findViewById(R.id.tv_web_view_right);

        mIvShare = (ImageView) findViewById(R.id.iv_web_view_share);
        // The WebView is built in code rather than inflated, then added with weight 1 so it fills
        // the root layout below the header.
        mWebView = new WebView(this);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llp.weight = 1;
        mLlRoot.addView(mWebView, llp);
    }

    private void initData() {
        if (getIntent() != null) {
            webViewUrl = getIntent().getStringExtra("webview_url");

            showShareButton = getIntent().getBooleanExtra("ifshowshare", false);
            webViewTitle = getIntent().getStringExtra("webview_title");
            // Without a URL there is nothing to load, so the activity closes and shows a short
            // toast.
            if (TextUtils.isEmpty(webViewUrl)) {
                finish();
                toastShort("请传入合法的URL");
            } else {
                if (!TextUtils.isEmpty(webViewTitle)) {
                    mTvTitle.setText(webViewTitle);
                }
                // The share icon replaces the right text button only when the caller asked for
                // sharing and at least one share app reported by ShareToolManager is installed.
                if (showShareButton && haveShare()) {
                    mIvShare.setVisibility(View.VISIBLE);
                    mTvRight.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean haveShare() {
        ShareToolManager shareToolManager = new ShareToolManager(this);
        return shareToolManager.isWeChatInstalled() || shareToolManager.isQQInstalled() || shareToolManager.isSinaInstalled();
    }

    private void initListener() {
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The regex admits only a plain or dotted identifier, so "page.onRight" runs as
                // javascript:page.onRight() while a value such as "a();b" is rejected and nothing
                // is run.
                if (!TextUtils.isEmpty(mJSCallback) && mJSCallback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                    mWebView.loadUrl(String.format("javascript:%s()", mJSCallback));
                }
            }
        });
        mIvShare.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setInitialScale(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The name client must match the window.client calls in getH5Info and any calls the page
        // makes itself.
        mWebView.addJavascriptInterface(new JsOperation(this), "client");

        WebView webView = mWebView;
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(new LocalChromeClient());
        } else {
            // The chrome client is set through VdsAgent.setWebChromeClient here rather than
            // directly on the view.
            VdsAgent.setWebChromeClient(webView, new LocalChromeClient());
        }

        mWebView.setWebViewClient(new LocalViewClient());

        // Cookies are written before the first load so the initial request to a whitelisted host
        // already carries them.
        setCookies(webViewUrl);
        filterUrl(webViewUrl);
    }

    /**
     * Copies the _auth and _token values from ChatHttpInitializer into the WebView cookie store
     * for WHITE_LIST_1, but only when the URL's host passes isWhiteListHost.
     */
    private void setCookies(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Appending an empty string turns a null host into the text "null", which then fails
            // the whitelist check instead of throwing.
            String hostUrl = uri.getHost() + "";
            if (isWhiteListHost(hostUrl)) {
                String _auth = ChatHttpInitializer.getAuthCookieStringFromCookies("_auth");
                String _token = ChatHttpInitializer.getAuthCookieStringFromCookies("_token");
                // Both values are required; if either is empty, neither cookie is written.
                if (!TextUtils.isEmpty(_auth) && !TextUtils.isEmpty(_token)) {
                    CookieSyncManager.createInstance(this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // Each value gets a domain attribute set to WHITE_LIST_1, so its subdomains
                    // receive the cookie as well.
                    cookieManager.setCookie(WHITE_LIST_1, _auth + "; " + "domain=" + WHITE_LIST_1);
                    cookieManager.setCookie(WHITE_LIST_1, _token + "; " + "domain=" + WHITE_LIST_1);
                }
                // CookieSyncManager.getInstance throws IllegalStateException when createInstance
                // has not been called yet, which happens whenever the cookie branch above was
                // skipped; the catch creates the instance from the application context and then
                // syncs.
                try {
                    CookieSyncManager.getInstance().sync();
                } catch (IllegalStateException e) {
                    CookieSyncManager.createInstance(getApplicationContext());
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
    }

    /**
     * Matching is case-insensitive and anchored on a dot: "a.webchat.example" and
     * "WEBCHAT.example" pass, while "evilwebchat.example" fails because it lacks the dot before
     * the suffix.
     */
    private static boolean isWhiteListHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String w = WHITE_LIST_1.toLowerCase(Locale.ROOT);
        return h.equals(w) || h.endsWith("." + w);
    }

    /**
     * Each line runs a script that reads the value of a page element by id and hands it to the
     * matching JsOperation setter through window.client; the page must provide these elements for
     * the share fields to be filled.
     */
    public void getH5Info() {
        mWebView.loadUrl("javascript:window.client.getImageUrl(document.getElementById('shareImgSrc').value)");
        mWebView.loadUrl("javascript:window.client.getDesc(document.getElementById('shareDesc').value)");
        mWebView.loadUrl("javascript:window.client.getUrl(document.getElementById('shareLink').value)");
        mWebView.loadUrl("javascript:window.client.getTitle(document.getElementById('shareTitle').value)");
        mWebView.loadUrl("javascript:window.client.getCallback(document.getElementById('shareCallback').value)");
        mWebView.loadUrl("javascript:window.client.getRedirect(document.getElementById('redirectUrl').value)");
        mWebView.loadUrl("javascript:window.client.getDownUrl(document.getElementById('downloadPictureUrl').value)");
        mWebView.loadUrl("javascript:window.client.getShareImageUrl(document.getElementById('shareImageUrl').value)");
    }

    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * Passes a protocol string from the page to H5AnalyzeUtils.execProtocol along with the
         * activity.
         */
        @JavascriptInterface
        public void getprotocol(String protocol) {
            H5AnalyzeUtils.execProtocol(mActivity, protocol);
        }

        /**
         * Stores the value the page reads from the element shareImgSrc; the share runnables pass
         * it as the share image.
         */
        @JavascriptInterface
        public void getImageUrl(String imageUrl) {
            mShareImageUrl = imageUrl;
        }

        @JavascriptInterface
        public void getDesc(String desc) {
            mShareDesc = desc;
        }

        @JavascriptInterface
        public void getUrl(String url) {
            mShareUrl = url;
        }

        @JavascriptInterface
        public void getTitle(String title) {
            mShareTitle = title;
        }

        @JavascriptInterface
        public void getCallback(String callback) {
            mShareCallback = callback;
        }

        @JavascriptInterface
        public void getRedirect(String url) {
            mRedirectUrl = url;
        }

        @JavascriptInterface
        public void getDownUrl(String downUrl) {
            mDownloadPictureUrl = downUrl;
        }

        @JavascriptInterface
        public void getShareImageUrl(String imageUrl) {
            mShareImageOnlyUrl = imageUrl;
        }
    }

    /**
     * The returned runnable checks again, at click time, that the app is installed, then sends the
     * title, description, link and image to a chat session using WXSceneSession.
     */
    public Runnable getShareWeChatEvent() {
        return new Runnable() {
            @Override
            public void run() {
                SocialShareWechat socialShareWechat = new SocialShareWechat(WebViewContainerActivity.this);
                boolean exist = socialShareWechat.checkExist(WebViewContainerActivity.this);
                if (exist) {
                    WeixinShareContent.Builder builder = new WeixinShareContent.Builder();
                    WeixinShareContent weixinShareContent = builder
                            .setImage(mShareImageUrl)
                            .setLink(mShareUrl)
                            .setContent(mShareDesc)
                            .setShareChannel(WeixinShareContent.WXSceneSession)
                            .setTitle(mShareTitle)
                            .setContentType(WeixinShareContent.TYPE_CONTENT_PHOTO_AND_TEXT)
                            .build();
                    socialShareWechat.share(weixinShareContent, new ShareToolManager.DefaultShareCallback(WebViewContainerActivity.this));
                } else {
                    toastLong(R.string.business_wechat_not_installed);
                }
            }
        };
    }

    /**
     * Same content as getShareWeChatEvent; the only difference is the channel, WXSceneTimeline.
     */
    public Runnable getShareMomentsEvent() {
        return new Runnable() {
            @Override
            public void run() {
                SocialShareWechat socialShareWechat = new SocialShareWechat(WebViewContainerActivity.this);
                boolean exist = socialShareWechat.checkExist(WebViewContainerActivity.this);
                if (exist) {
                    WeixinShareContent.Builder builder = new WeixinShareContent.Builder();
                    WeixinShareContent weixinShareContent = builder
                            .setImage(mShareImageUrl)
                            .setLink(mShareUrl)
                            .setContent(mShareDesc)
                            .setShareChannel(WeixinShareContent.WXSceneTimeline)
                            .setTitle(mShareTitle)
                            .setContentType(WeixinShareContent.TYPE_CONTENT_PHOTO_AND_TEXT)
                            .build();
                    socialShareWechat.share(weixinShareContent, new ShareToolManager.DefaultShareCallback(WebViewContainerActivity.this));
                } else {
                    toastLong(R.string.business_wechat_not_installed);
                }
            }
        };
    }

    /**
     * Builds photo-and-text content from the same four share fields; SinaShareContent is given no
     * channel.
     */
    public Runnable getShareSinaEvent() {
        return new Runnable() {
            @Override
            public void run() {
                SocialShareSina socialShareSina = new SocialShareSina(WebViewContainerActivity.this);
                boolean exist = socialShareSina.checkExist(WebViewContainerActivity.this);
                if (exist) {
                    SinaShareContent.Builder builder = new SinaShareContent.Builder();
                    SinaShareContent sinaShareContent = builder
                            .setImage(mShareImageUrl)
                            .setLink(mShareUrl)
                            .setContent(mShareDesc)
                            .setTitle(mShareTitle)
                            .setContentType(SinaShareContent.TYPE_CONTENT_PHOTO_AND_TEXT)
                            .build();
                    socialShareSina.share(sinaShareContent, new ShareToolManager.DefaultShareCallback(WebViewContainerActivity.this));
                } else {
                    toastLong(R.string.business_sina_not_installed);
                }
            }
        };
    }

    /**
     * With isSpace true the content goes to TYPE_QQZONE, otherwise to TYPE_QQ.
     */
    private Runnable getShareQQEvent(final boolean isSpace) {
        return new Runnable() {
            @Override
            public void run() {
                SocialShareQQ socialShareQQ = new SocialShareQQ(WebViewContainerActivity.this);
                boolean exist = socialShareQQ.checkExist(WebViewContainerActivity.this);
                if (exist) {
                    // An empty image is replaced by LoadImageUtil.sShareDefaltImagePath, and the
                    // field keeps that value for any later share from this activity.
                    if (TextUtils.isEmpty(mShareImageUrl)) {
                        mShareImageUrl = LoadImageUtil.sShareDefaltImagePath;
                    }
                    QQShareContent.Builder builder = new QQShareContent.Builder();
                    QQShareContent qqShareContent = builder
                            .setImage(mShareImageUrl)
                            .setLink(mShareUrl)
                            .setContent(mShareDesc)
                            .setShareChannel(isSpace ? QQShareContent.TYPE_QQZONE : QQShareContent.TYPE_QQ)
                            .setTitle(mShareTitle)
                            .setContentType(QQShareContent.TYPE_CONTENT_PHOTO_AND_TEXT)
                            .build();
                    socialShareQQ.share(qqShareContent, new ShareToolManager.DefaultShareCallback(WebViewContainerActivity.this));
                } else {
                    toastLong(R.string.business_qq_not_installed);
                }
            }
        };
    }

    /**
     * Configures the right header button from the query of each finished page:
     * show_right_corner_button of "1" shows it, "0" hides it, and any other value leaves it
     * unchanged.
     */
    private void parseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // getQueryParameter throws on opaque URIs such as mailto:x, so only hierarchical URIs
            // are read.
            if (uri.isHierarchical()) {
                String show_right_corner_button = uri.getQueryParameter("show_right_corner_button");
                String right_corner_button_color = uri.getQueryParameter("right_corner_button_color");
                String right_corner_button_text = uri.getQueryParameter("right_corner_button_text");
                String right_corner_callback = uri.getQueryParameter("right_corner_callback");

                if ("1".equals(show_right_corner_button)) {
                    mTvRight.setVisibility(View.VISIBLE);
                } else if ("0".equals(show_right_corner_button)) {
                    mTvRight.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(right_corner_button_color)) {
                    try {
                        // The color has no leading hash, so "ff0000" becomes "#ff0000"; a value
                        // parseColor rejects keeps the previous color.
                        mTvRight.setTextColor(Color.parseColor("#" + right_corner_button_color));
                    } catch (IllegalArgumentException e) {
                        // keep the current text color
                    }
                }

                if (!TextUtils.isEmpty(right_corner_button_text)) {
                    mTvRight.setText(right_corner_button_text);
                }

                // An absent callback leaves the previous page's callback in place, so the button
                // keeps calling it.
                if (!TextUtils.isEmpty(right_corner_callback)) {
                    mJSCallback = right_corner_callback;
                }
            }
        }
    }

    /**
     * Fills share fields the page left empty: the link falls back to the start URL, the title to
     * the header text and then to a fixed default string, and the description to an empty string.
     */
    private void showShareDialog() {
        if (TextUtils.isEmpty(mShareUrl) && webViewUrl != null) {
            mShareUrl = webViewUrl;
        }

        if (TextUtils.isEmpty(mShareTitle) && mTvTitle != null) {
            mShareTitle = mTvTitle.getText().toString();
            if (TextUtils.isEmpty(mShareTitle)) {
                mShareTitle = "戳中我的点了，分享给你们看看";
            }
        }

        if (TextUtils.isEmpty(mShareDesc)) {
            mShareDesc = "";
        }

        // Keys are ShareDialog type constants; only apps that are installed get entries, so the
        // dialog receives one entry per channel it can use.
        Map<Integer, Runnable> clicks = new HashMap<>();
        ShareToolManager shareToolUtils = new ShareToolManager(this);
        if (shareToolUtils.isWeChatInstalled()) {
            clicks.put(ShareDialog.TYPE_SHARE_WECHAT, getShareWeChatEvent());
            clicks.put(ShareDialog.TYPE_SHARE_MOMENTS, getShareMomentsEvent());
        }

        if (shareToolUtils.isQQInstalled()) {
            clicks.put(ShareDialog.TYPE_SHARE_QQ, getShareQQEvent(false));
            clicks.put(ShareDialog.TYPE_SHARE_QZONE, getShareQQEvent(true));
        }

        // The dialog is kept so that hideShareDialog can dismiss it when DismissDialogEvent
        // arrives.
        mShareDialog = ShareDialog.showShareDialog(this, clicks);
    }

    private void hideShareDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the dismiss call runs on the UI
     * thread whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissDialogEvent event) {
        hideShareDialog();
    }

    private class LocalChromeClient extends WebChromeClient {

        /**
         * A fixed title from the intent wins; page titles are shown and pushed onto mTitleStack
         * only when none was given, and empty titles are skipped.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (TextUtils.isEmpty(webViewTitle)) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    mTvTitle.setText(title);
                    mTitleStack.push(title);
                }
            }
        }

        /**
         * Older file-chooser hook with a single-Uri callback; it offers image content only, and
         * the result arrives under FILE_CHOOSER_RESULT_CODE.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
        }

        /**
         * Returning true tells the WebView this activity owns the request, so onActivityResult
         * must always call mFilePathCallback, with null on cancel.
         */
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // A pending earlier request is answered with null first so the page is not left
            // waiting on a callback that is being replaced.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            // The camera option is offered only when an app can take the photo and a target file
            // was created; otherwise takePictureIntent ends up null.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The file: prefix lets Uri.parse in onActivityResult turn this string back
                    // into a file URI.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            return true;
        }
    }

    /**
     * Intercepts navigation so every new URL passes through setCookies and filterUrl, and reads
     * each finished page's query through parseUrl.
     */
    private class LocalViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            parseUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView loading the URL itself; filterUrl issues the load,
            // which may be a different URL.
            boolean b = true;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("inchat://")) {// 其他协议
                    H5AnalyzeUtils.execProtocol(WebViewContainerActivity.this, url);
                } else {
                    setCookies(url);
                    filterUrl(url);
                }
            } else {
                // Only an empty URL falls through to the default handling.
                b = super.shouldOverrideUrlLoading(view, url);
            }
            return b;
        }
    }

    /**
     * A whitelisted host whose URL has no sign query parameter is loaded through HtmlCore; any
     * other non-empty URL is loaded as given.
     */
    private void filterUrl(String mCurURL) {
        if (!TextUtils.isEmpty(mCurURL)) {
            Uri uri = Uri.parse(mCurURL);
            String hostUrl = uri.getHost();
            String signature = uri.getQueryParameter("sign");
            uri.getPath();
            // For example, a URL on a.webchat.example with no sign parameter goes to HtmlCore,
            // while the same URL with sign=x, or any other host, loads directly.
            if (TextUtils.isEmpty(signature) && !TextUtils.isEmpty(hostUrl) && isWhiteListHost(hostUrl)) {
                // HtmlCore produces the URL asynchronously through the listener, and onGenerated
                // loads whatever URL it is handed.
                HtmlCore htmlCore = new HtmlCore(this, mCurURL, new HtmlCore.OnUrlGeneratedListener() {
                    @Override
                    public void onGenerated(boolean isSuccess, String encryptUrl) {
                        mWebView.loadUrl(encryptUrl);
                    }
                });
                htmlCore.generateUrl();
            } else {
                mWebView.loadUrl(mCurURL);
            }
        }
    }

    /**
     * The name has the form JPEG_yyyyMMdd_HHmmss_ followed by the random part createTempFile adds
     * and .jpg; it can throw IOException, which onShowFileChooser handles by dropping the camera
     * option.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the WebView with the activity follows the activity lifecycle.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from mLlRoot before destroy so it is no longer part of the view
        // tree when its resources are released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mLlRoot.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState and restoreState carry the WebView's history across recreation; mTitleStack is
        // not saved, so restored pages start with an empty title stack.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mWebView.restoreState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it steps back in the WebView history when possible
        // and otherwise closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            boolean back = goBack();
            if (!back) {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Calls super only when the WebView has no history to go back to.
        boolean back = goBack();
        if (!back) {
            super.onBackPressed();
        }
    }

    /**
     * Answers whichever chooser callback is pending, based on the request code, then clears it so
     * a later request starts fresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) return;
            // A canceled result or missing data gives null, which tells the page nothing was
            // chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                // A camera capture can return RESULT_OK with no data, because the photo went to
                // EXTRA_OUTPUT; mCameraPhotoPath then supplies the single result.
                if (data == null) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // Called on every outcome, null included, which keeps the promise made by
            // onShowFileChooser returning true.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
    }

    /**
     * The back icon acts like the back key; the share icon first runs getH5Info and then opens the
     * dialog, and only when the share extra was true.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.iv_web_view_back) {
            boolean back = goBack();
            if (!back) {
                finish();
            }
        } else if (id == R.id.iv_web_view_share) {
            if (showShareButton) {
                getH5Info();
                showShareDialog();
            }
        }
    }

    /**
     * Returns true only if the WebView could go back. Example: titles A then B give the stack [A,
     * B]; going back pops B and shows A in the header.
     */
    private boolean goBack() {
        boolean back = false;
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                back = true;
                // If the stack holds a single title, it is popped and the header keeps its current
                // text.
                if (!mTitleStack.isEmpty()) {
                    mTitleStack.pop();
                    if (!mTitleStack.isEmpty()) {
                        mTvTitle.setText(mTitleStack.peek());
                    }
                }
            }
        }
        return back;
    }
}
