/*
 * Carries the outcome of a web view protocol call: the protocol name, a status code, the callback
 * name and an optional callbackValue. Status takes the STATUS_ constants: 0 for cancel, 1 for
 * success, 2 for failure.
 */
package com.bellaza.lib.cityparty.delegate.event.webview;

public class WebViewCallBackEvent {

    public static final int STATUS_CANCEL = 0;
    public static final int STATUS_SUCC = 1;
    public static final int STATUS_FAILED = 2;
    public String protocol;                        // 调用协议
    public int status;                            // 取消onCancel 成功onSuccess 失败onFail
    public String callback;                        // 回调函数
    public String callbackValue;                    // 传给h5的值
                                                    // 如 回调user_id

    public WebViewCallBackEvent(String protocol, int status, String callback) {
        // This constructor leaves callbackValue null.
        this.protocol = protocol;
        this.status = status;
        this.callback = callback;
    }

    /**
     * Same as the three-argument form, but also fills callbackValue.
     */
    public WebViewCallBackEvent(String protocol, int status, String callback, String value) {
        this.protocol = protocol;
        this.status = status;
        this.callback = callback;
        this.callbackValue = value;
    }
}
