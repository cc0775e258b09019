/*
 * Adds to the per-file upload parameters the raw bytes to send, an upload token, and strings for
 * key, hash, bucket, expiration, policy and signature.
 */
package com.bellaza.lib.comm.framework.upload;

//上传文件参数(包括token)
public class UploadFileToken extends UploadFile {

    public String geekeye;
    public byte[] data;                                     //上传数据源
    public String token;                                    //上传凭证
    public String key;
    public String hash;
    public String bucket;
    public String expiration;
    public String policy;
    public String signature;

}
