/*
 * Rebuilds a URL with extra query parameters and a signature, then hands the result to an
 * OnUrlGeneratedListener. The constructor splits the URL into base, re-encoded query and fragment,
 * collecting the query values into a signing map. It then either reports an already-signed URL at
 * once or merges the data provider's common parameters. Callers add more through putParam and then
 * call generateUrl, which waits on the shared Fetcher for a timestamp. onFetched signs the map
 * with that timestamp, appends the plain sign or the encrypted _dcarg payload plus the fragment,
 * and reports success only for a usable timestamp.
 */
package com.bellaza.infashion.lib.http.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bellaza.infashion.lib.api.BellazaEncryptAPI;
import com.bellaza.infashion.lib.function.Log;
import com.bellaza.infashion.lib.http.encrypt.Generator;
import com.bellaza.infashion.lib.http.timestamp.Fetcher;
import com.bellaza.lib.in.http.Http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HtmlCore implements Fetcher.OnFetchedListener {
	public static final String TAG = "HtmlCore";
	/**
	 * Query name that carries the encrypted payload in place of the plain sign when mUseEncrypt is
	 * true.
	 */
	public static final String ENCRYPT_KEY_PARAMETER= "_dcarg";
	private Context mContext;
	/**
	 * When false, common parameters and the plain sign are written into the URL; when true, both
	 * travel only inside the _dcarg payload.
	 */
	private boolean mUseEncrypt = false;
	private StringBuilder mUrl;
	private String mNetWorkType;
	/**
	 * Every value that feeds the signature: parsed query values (already URL-encoded), trimmed
	 * putParam values (raw) and common parameters.
	 */
	private HashMap<String, String> mEncrypt;
	/**
	 * Common parameters kept only for the encrypted payload built by getCarg.
	 */
	private HashMap<String, String> mCommon;

	/**
	 * Saved here and re-appended last in start, so every added parameter lands before the "#".
	 */
	private String mUrlFragment;
	public static final String SIGN = "sign";
	private OnUrlGeneratedListener mOnUrlGeneratedListener;

	public HtmlCore(Context context, String url,
			OnUrlGeneratedListener onUrlGeneratedListener) {
		super();
		this.mContext = context;
		mEncrypt = new HashMap<String, String>();
		mCommon = new HashMap<String, String>();
		mOnUrlGeneratedListener = onUrlGeneratedListener;
		mUrl = parseUrl(url);
		
		// A URL whose query already has a non-empty sign counts as finished: the listener gets the
		// original string synchronously from the constructor, and no common parameters are added.
		String sign = mEncrypt.get(SIGN);
		if(!TextUtils.isEmpty(sign)){
			if(mOnUrlGeneratedListener != null){
				mOnUrlGeneratedListener.onGenerated(true, url);
			}
		}else{
			generateCommonParams();
		}
	}
	
	/**
	 * 添加参与签名的参数，并拼接到url上
	 *@param key 参数名
	 *@param value 参数值
	 */
	public void putParam(String key, String value) {
		// Null or empty keys and values are ignored. The map keeps the trimmed raw value, while
		// buildUrl writes its encoded form into the URL.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			key = key.trim();
			value = value.trim();
			mEncrypt.put(key, value);
	        buildUrl(key, value);
		}
	}
	
	/**
	 * 兼容分割url中的queryParameter
	 */
	private StringBuilder parseUrl(String url){
		StringBuilder newUrl = new StringBuilder();
        Uri uri = Uri.parse(url);
        String scshem = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        int port = uri.getPort();
        String encodedQuery = uri.getQuery();
        // Uri.getPort returns -1 when the URL names no port, so ":port" is written only for an
        // explicit one.
        if(port != -1){
        	newUrl.append(scshem).append("://").append(host).append(":").append(port).append(path);
        }else{
        	newUrl.append(scshem).append("://").append(host).append(path);
        }
		
        if(!TextUtils.isEmpty(encodedQuery)){
		    // Each name appears once and getQueryParameter returns its first decoded value, so
		    // repeated names collapse to one pair. Names with empty values are dropped from both
		    // the URL and the signing map.
		    Set<String> query = uri.getQueryParameterNames();
		    if(query != null){
			    StringBuilder newQuery = new StringBuilder();
		    	for ( String qName : query ) {
		    		String qValue = uri.getQueryParameter(qName);
		    		try {
			    		if(!TextUtils.isEmpty(qValue)){
			    			// Uri has already decoded the value, so re-encoding puts the encoded
			    			// form in the signing map; "a b" is stored as "a+b".
			    			qValue = URLEncoder.encode(qValue, "utf-8"); 
			                mEncrypt.put(qName, qValue);
			    			newQuery.append(qName).append("=").append(qValue).append("&");
			    		}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	            }
		    	newUrl.append("?").append(newQuery);
		    }
        }
		mUrlFragment = uri.getFragment();
		return newUrl;
	}

	/**
	 * Completion happens later in onFetched, which signs whatever mEncrypt holds at that moment,
	 * so every putParam call has to come before the fetch answers.
	 */
	public void generateUrl() {
		Fetcher.getInstance().addListener(this);
		Fetcher.getInstance().fetch();
	}
	
	public interface OnUrlGeneratedListener{
		public void onGenerated(boolean success, String url);
	}

	@Override
	public void onFetched(String timestamp) {
		start(timestamp);
	}
	
	private void start(String timestamp) {
		// 用时间戳生成签名
		String sign = Generator.generate(mEncrypt, timestamp);
        // The encrypted payload is computed in both modes but appended only when mUseEncrypt is
        // set.
        String _dcarg = getCarg(sign);
        
        if (mUseEncrypt) {
        	buildUrl(ENCRYPT_KEY_PARAMETER, _dcarg);
        }else{
        	buildUrl(SIGN, sign);
        }
        // The fragment is appended after the signature parameter, so the URL ends with
        // "#fragment".
        if(!TextUtils.isEmpty(mUrlFragment)){
        	mUrl.append("#").append(mUrlFragment);
        }
        Log.e("start", "mUrl: " + mUrl.toString());
        // An empty or "0" timestamp counts as a failed fetch. The URL is still delivered, but
        // with success set to false.
        if (!TextUtils.isEmpty(timestamp) && !"0".equals(timestamp)) {
        	mOnUrlGeneratedListener.onGenerated(true, mUrl.toString());
        } else {
        	mOnUrlGeneratedListener.onGenerated(false, mUrl.toString());
        }
	}
	
	private void generateCommonParams(){
		try {
			if(!mUseEncrypt){
                // Common parameters come from the global data provider for the URL built so far.
                // An exception is caught and printed, and any parameters not yet added stay
                // missing.
                Map<String,String> localCommonParams = Http.sDataProvider.getCommonParameters(mUrl.toString());
                if(localCommonParams != null){
                    for (String key : localCommonParams.keySet()) {
                        String value = localCommonParams.get(key);
                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                            putParam(key, localCommonParams.get(key));
                        }
                    }
                }
			}else{
                Map<String,String> localCommonParams = Http.sDataProvider.getCommonParameters(mUrl.toString());
                if(localCommonParams != null){
                    for (String key : localCommonParams.keySet()) {
                        String value = localCommonParams.get(key);
                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                            setCommonParameter(key, localCommonParams.get(key));
                        }
                    }
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
    private void buildUrl(String key, String value){
		try { 
			if(!TextUtils.isEmpty(value)){
	            String afterEncode = URLEncoder.encode(value, "utf-8"); 
				if(mUrl != null){
		    		String url = mUrl.toString();
			    	if(!TextUtils.isEmpty(url) && url.contains("?")){
			            mUrl.append("&").append(key).append("=").append(afterEncode);
			    	}else{
			    		String s = mUrl.substring(mUrl.toString().length()-1);
			    		if("/".equals(s)){
			    			mUrl.replace(mUrl.length()-1,mUrl.length(),"");
			    		}
			            mUrl.append("?").append(key).append("=").append(afterEncode);
			    	}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 设置通用参数，同时加入参与签名的参数
	 *@param key 参数名
	 *@param value 参数值
	 */
	private void setCommonParameter(String key, String value) {
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			key = key.trim();
			value = value.trim();
			mCommon.put(key, value);
			mEncrypt.put(key, value);
		}
	}

	/**
	 * The plaintext is "sign=<sign>&" followed by Generator.order over mCommon, and it is
	 * encrypted by BellazaEncryptAPI with ENCRYPT_KEY_PARAMETER as the second argument.
	 */
	private String getCarg(String sign) {
		String newOrder = Generator.order(mCommon);
		String data = SIGN + "=" + sign + "&" + newOrder;
		String carg = BellazaEncryptAPI.instance().encrypt(data, ENCRYPT_KEY_PARAMETER);
		return carg;
	}
}
