/*
 * Builds a signed URL for a web page. The constructor rebuilds the given URL from its parts,
 * URL-encodes and records each non-empty query value in mEncrypt, then appends the shared common
 * parameters through putParam unless the URL already has a sign. generateUrl registers with the
 * Fetcher and asks for a value. When onFetched delivers it, start signs everything in mEncrypt
 * with that value, appends sign and any fragment, and reports the URL to the listener. Calls run
 * in that order: construct, optionally putParam, then generateUrl.
 */
package com.in66.inchat.delegate.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.in66.inchat.delegate.http.ChatHttpInitializer;
import com.bellaza.infashion.lib.api.BellazaEncryptAPI;
import com.bellaza.infashion.lib.http.encrypt.Generator;
import com.bellaza.infashion.lib.http.timestamp.Fetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * webview拼接url公共类
 */
public class HtmlCore implements Fetcher.OnFetchedListener {
    public final static String TAG = "HtmlCore";
    /**
     * Key name handed to the encryption API when getCarg builds the encrypted argument.
     */
    public final static String ENCRYPT_KEY_PARAMETER = "_dcarg";
    public final static String SIGN = "sign";
    /** context */
    private Context mContext;
    /** 加密的字段 */
    private HashMap<String, String> mEncrypt;
    /** 不加密的公共字段 */
    private HashMap<String, String> mCommon;
    /** 拼接生成的url ，加密的字段，不加密的字段在这里*/
    private StringBuilder mUrl;
    /** 网络类型 */
    private String mNetWorkType;
    /** url中还没解析出来的#字段，用于在sign生成后，拼到mUrl后面 */
    private String mUrlFragment;
    /** 拼接成功回调 */
    private OnUrlGeneratedListener mOnUrlGeneratedListener;

    /**
     * Receives the final URL; valid is false only when the fetched value was the string 0, and
     * true when the constructor found an existing sign.
     */
    public interface OnUrlGeneratedListener {
        void onGenerated(boolean valid, String url);
    }

    /**
     * 构造函数，一般配合使用generateUrl函数
     * @param url 原url
     */
    public HtmlCore(Context context, String url, OnUrlGeneratedListener onUrlGeneratedListener) {
        this.mContext = context;
        this.mEncrypt = new HashMap<String, String>();
        this.mCommon = new HashMap<String, String>();
        this.mOnUrlGeneratedListener = onUrlGeneratedListener;
        // parseUrl fills mEncrypt with the URL's existing query values, so the sign lookup below
        // sees a sign already in the URL.
        mUrl = parseUrl(url);
        String sign = this.mEncrypt.get(SIGN);
        // A URL that already has a non-empty sign is reported unchanged and at once, with no
        // common parameters appended, so nothing is added twice.
        if (!TextUtils.isEmpty(sign)) {//用于去重往url中添加多余的内容
            if (this.mOnUrlGeneratedListener != null) {
                this.mOnUrlGeneratedListener.onGenerated(true, url);
            }
        } else {
            //获取公共字段
            Map<String, String> map = ChatHttpInitializer.getCommonParams();
            if (map != null) {
                Iterator iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = map.get(key);
                    // putParam skips empty keys and values, so such common parameters reach
                    // neither the URL nor the signature.
                    this.putParam(key, value);
                }
            }
        }
    }

    /**
     * 添加加密用字段和不加密的公共字段
     * @param key 字段名
     * @param value 字段值
     */
    public void putParam(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        key = key.trim();
        value = value.trim();
        // A key added twice keeps only its latest value for signing, but both copies stay in the
        // URL because buildUrl only appends.
        this.mEncrypt.put(key, value);
        buildUrl(key, value);
    }

    private StringBuilder parseUrl(String url) {
        StringBuilder newUrl = new StringBuilder();
        //解析url
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        int port = uri.getPort();
        String query = uri.getQuery();
        // getPort gives -1 when no port is written, so the port appears only when explicit; user
        // info in the authority is not copied.
        if (port != -1) {
            newUrl.append(scheme).append("://").append(host).append(":").append(port).append(path);
        } else {
            newUrl.append(scheme).append("://").append(host).append(path);
        }
        if (!TextUtils.isEmpty(query)) {
            Set<String> keys = uri.getQueryParameterNames();
            if (keys != null) {
                StringBuilder newQuery = new StringBuilder();
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    try {
                        if (!TextUtils.isEmpty(value)) {
                            value = URLEncoder.encode(value, "utf-8");
                            this.mEncrypt.put(key, value);
                            newQuery.append(key).append("=").append(value).append("&");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Each kept pair ends with &, leaving a trailing & in the URL; if every value was
                // empty, only ? is added.
                newUrl.append("?").append(newQuery);
            }
        }
        //解析url中的#字段，如果有#字段，放到链接后面；没有做编码
        this.mUrlFragment = uri.getFragment();
        return newUrl;
    }

    /**
     * Nothing is reported until onFetched runs with the fetched value.
     */
    public void generateUrl() {
        Fetcher.getInstance().addListener(this);
        Fetcher.getInstance().fetch();
    }

    @Override
    public void onFetched(String arg) {
        start(arg);
    }

    private void start(String arg) {
        // The signature covers every key in mEncrypt, with the fetched value as the second input.
        String sign = Generator.generate(this.mEncrypt, arg);//生成签名
        buildUrl(SIGN, sign);
        //拼接url#字段
        if (!TextUtils.isEmpty(mUrlFragment)) {
            mUrl.append("#").append(mUrlFragment);
        }
        Log.e("start", "mUrl: " + mUrl.toString());
        // A fetched value of exactly 0 marks the result invalid, but the URL is still built and
        // passed on.
        if (!"0".equals(arg)) {
            this.mOnUrlGeneratedListener.onGenerated(true, mUrl.toString());
        } else {
            this.mOnUrlGeneratedListener.onGenerated(false, mUrl.toString());
        }
    }

    private void buildUrl(String key, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, "utf-8");
                if (mUrl == null) {
                    return;
                }
                String url = mUrl.toString();
                if (TextUtils.isEmpty(url) || !url.contains("?")) {
                    // The rebuilt URL always contains ://, so it is never empty and taking its
                    // last character cannot fail here.
                    String token = mUrl.substring(mUrl.toString().length() - 1);
                    //如果最后一位字符为”/“，去掉
                    if ("/".equals(token)) {
                        mUrl.replace(mUrl.length() - 1, mUrl.length(), "");
                    }
                    mUrl.append("?").append(key).append("=").append(value);
                } else {
                    mUrl.append("&").append(key).append("=").append(value);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a trimmed pair both as an unencrypted common field and as a signed field.
     */
    private void setCommonParameter(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            key = key.trim();
            value = value.trim();
            this.mCommon.put(key, value);
            this.mEncrypt.put(key, value);
        }
    }

    /**
     * Builds sign=<sign>& followed by the common fields put in order by Generator, then encrypts
     * the result under the _dcarg key name.
     */
    private String getCarg(String sign) {
        //生成不加密的公共字段
        String orderCommon = Generator.order(this.mCommon);
        //生成_dcarg
        String needEncrypt = SIGN + "=" + sign + "&" + orderCommon;
        return BellazaEncryptAPI.instance().encrypt(needEncrypt, ENCRYPT_KEY_PARAMETER);
    }
}
