/*
 * Package-private carrier for one file's upload parameters and its listener. code and info hold a
 * result, and UploadFileToken adds credentials and data.
 */
package com.bellaza.lib.comm.framework.upload;

/**
 * 上传文件参数
 */
class UploadFile {

    public long idOne;                              //作业编号
    public String originPath;
    public String ext;                                      //文件扩展名, e.g. png
    public String type;
    public String channel;
    public long duration;                                   //时长
    public UploadService.UploadListener uploadListener;     //上传进度及回调监听器
    public int level;
    public int code;
    public String info;

}
