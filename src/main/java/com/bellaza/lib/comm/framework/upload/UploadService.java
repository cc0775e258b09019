/*
 * Declares the upload service contract on top of CommonService. It covers setup with a channel and
 * keys, a token-fetch address, single, multiple or pre-tokened uploads, and cancel. Progress and
 * results come back through UploadListener for one file and OnMultiUploadListListener for a batch,
 * and both listeners expose isCanceled.
 */
package com.bellaza.lib.comm.framework.upload;

import android.content.Context;

import com.bellaza.lib.comm.framework.core.service.CommonService;

import java.util.List;

/**
 * 上传服务接口.
 */
public abstract class UploadService extends CommonService {

    public static final String PHOTO = "photo";                   //图片
    public static final String VIDEO = "video";                   //视频
    /**
     * These are result codes for uploads. 405 marks a failed token fetch and is separate from the
     * 2001-2005 task status codes in BeanTask.
     */
    public static final int CODE_GET_TOKEN_FAILED = 405;
    public static final String CHANNEL_QINIU = "qiniu";
    public static final String CHANNEL_UPYUN = "upyun";
    public static final String CHANNEL_BELLAZA = "bellaza";
    public static final int CODE_SUCC = 200;
    public static final int CODE_ERROR = 400;
    public static final int CODE_INVALID = 403;
    public static final int CODE_UNKNOWN = 404;
    public static final int CODE_EXCEPTION = 500;
    /**
     * Static and mutable, so one value is shared by every instance and subclass.
     */
    public static boolean shouldLoop = true;

    //初始化（如有必要）
    public abstract void init(Context context, String channel, String accessKey, String secretKey, boolean isDebug);

    //设置Token获取机制
    public abstract void setTokenFetch(Context context, String fetchAddress, String fetchKey);

    //修改Token获取机制
    public abstract void changeTokenFetch(Context context, String fetchAddress, String fetchKey);

    //上传文件(已有token)
    public abstract void uploadWithToken(UploadFileToken uploadFile);

    //单个媒体文件上传
    public abstract void uploadMediaSingle(UploadFileToken uploadFileToken, boolean isSync);

    //多个媒体文件上传
    public abstract void uploadMediaMulti(List<UploadFileToken> uploadFileTokens, boolean isSync);

    //停止上传
    public abstract void cancel();

    //上传监听器
    public interface UploadListener {

        //正常返回
        void onComplete(UploadFileToken uploadFile);

        //上传进度
        void onProgress(double v);

        boolean isCanceled();
    }

    /**
     * Batch listener. The first onProgress reports one file by path and key; the second reports
     * files finished out of the total, for example 2 of 5.
     */
    public interface OnMultiUploadListListener {

        //完成回调
        void onComplete(UploadFileToken[] uploadResults);

        //单个进度
        void onProgress(String originPath, String key, double v);

        //全部进度
        void onProgress(int finishedCount, int totalCount);

        boolean isCanceled();
    }

}
