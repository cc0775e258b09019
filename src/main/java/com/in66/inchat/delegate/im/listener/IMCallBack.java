package com.in66.inchat.delegate.im.listener;

/**
 * ChatManager null-checks this before calling onFail, so callers may pass null.
 */
public interface IMCallBack {
    //client  progress 返回值
    void onProgress(int progress);
    //不管是发送成功还是接收成功
    void onSuccess(Object result);
    //错误的时候
    void onFail(int code, String error);
}
