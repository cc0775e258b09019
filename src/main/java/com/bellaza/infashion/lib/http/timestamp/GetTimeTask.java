/*
 * Requests the timestamp endpoint on the host supplied by Http.sDataProvider and reports the
 * outcome to a single listener. execute appends "timestamp.php" to the host, issues a GET through
 * HttpClientHelper, and translates its callbacks into one listener call. A network failure, an
 * HTTP 500 or 502, an empty body, or JSON that fails to parse all report failure with an empty
 * timestamp. A parsed body reports success with the bean's timestamp field. On 500 or 502 it also
 * writes the device clock into Fetcher's static cache before reporting.
 */
package com.bellaza.infashion.lib.http.timestamp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bellaza.infashion.lib.http.HttpClientHelper;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.in.http.Http;
import com.bellaza.lib.in.http.Response;

/**
 * 获取时间戳
 */
public class GetTimeTask {
    
    private String mHost;

    private static final String API = "timestamp.php";
    
    /**
     * 获取时间戳的回调
     */
    public interface OnGetTimestampListener {
        /**
         * 当获取时间戳结束后，会回调到此方法
         * 
         * @param isSuccess
         * @param timestamp
         */
        public void onGetTimestamp(boolean isSuccess, String timestamp);
    }

    /**
     * 获取时间戳结束后的回掉
     */
    private OnGetTimestampListener mOnGetTimestampListener;

    public GetTimeTask(OnGetTimestampListener listener) {
        // The host is read once at construction, so later changes in the provider do not reach
        // this task.
        mHost = Http.sDataProvider.getTimestampHost();
        mOnGetTimestampListener = listener;
    }

    public void execute(){
        // 此处需要通过url进行拼接
        StringBuilder mUrlTimestamp = new StringBuilder();
        // No separator is inserted, so the host value must end with its own "/" for the path to be
        // well formed.
        mUrlTimestamp.append(mHost).append(API);
        
        HttpClientHelper.get(mUrlTimestamp.toString(), null,
                new HttpClientHelper.ResponseCallBack() {
                    @Override
                    public void onFailure(String error) {
                        // With no listener, a failure is only logged.
                        if (mOnGetTimestampListener != null) {
                            mOnGetTimestampListener.onGetTimestamp(false, "");
                        }
                        LogUtil.e("GetTimeTask Error", error);
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // Only 500 and 502 take this path. Other status codes, such as 404, fall
                        // through to body parsing.
                        if (response.code == 502 || response.code == 500) {
                            long now = System.currentTimeMillis();
                            // The device clock, in milliseconds, is stored as the cached timestamp
                            // and the fetch time is set to now. The listener is then told the
                            // fetch failed.
                            Fetcher.sTimestamp = String.valueOf(now);
                            Fetcher.sLastTime = now;
                            
                            if (mOnGetTimestampListener != null) {
                                mOnGetTimestampListener.onGetTimestamp(false, "");
                            }
                            LogUtil.e("GetTimeTask Error", "timestamp.php error");
                            return;
                        }
                        if (mOnGetTimestampListener != null) {
                            // The bytes are decoded with the platform default charset.
                            String resp = new String(response.responseBody);
                            // An empty body is reported as a failure, so Fetcher stops waiting.
                            if (TextUtils.isEmpty(resp)) {
                                mOnGetTimestampListener.onGetTimestamp(false, "");
                            } else {
                                try {
                                    // Only JSONException is turned into a failure report. Any
                                    // other exception from parsing or from the listener propagates
                                    // to HttpClientHelper.
                                    BaseBean bean = JSON.parseObject(resp, BaseBean.class);
                                    mOnGetTimestampListener.onGetTimestamp(true,bean.timestamp);
                                }catch (JSONException e){
                                    mOnGetTimestampListener.onGetTimestamp(false, "");
                                }
                            }
                        }
                    }

                });
    }
}
