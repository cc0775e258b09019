/*
 * Uploads a local file to UpYun on an AsyncTask and reports to an UploadService listener. launch
 * stores the start time and the UploadFileToken in fields, and then runs Uploader.upload in the
 * background. onPostExecute fills code, key, hash, geekeye, channel and info into that token, plus
 * duration when a result came back, and then calls onComplete. getHash and md5 build the hash
 * stored on success from the file's contents.
 */
package com.bellaza.lib.in.upload.concrete;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.in.upload.proxy.IUploadAction;
import com.upyun.block.api.utils.Base64Coder;
import com.upyun.form.api.Uploader;
import com.upyun.form.api.utils.UpYunException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 类描述: 具体的上传到又拍云的逻辑
 */
public class UploadUpyun implements IUploadAction {
    private long mStartTime;
    private UploadService.UploadListener mUploadListener; //	通知监听器
    private UploadFileToken mUpyun; //	上传的文件对象

    public UploadUpyun(UploadService.UploadListener uploadListener) {
        mUploadListener = uploadListener;
    }

    @Override
    public boolean checkStatus() {
        return false;
    }

    @Override
    public boolean launch(UploadFileToken info) {
        // Rejects only null; each accepted call starts a new task and returns true at once.
        if (info != null && info instanceof UploadFileToken) {
            mUpyun = info;
            mStartTime = System.currentTimeMillis();
            UploadTask task = new UploadTask(mUpyun.originPath, mUpyun.bucket, mUpyun.signature, mUpyun.policy);
            // AsyncTask requires execute on the main thread, where onPostExecute later runs.
            task.execute();
            return true;
        }
        return false;
    }

    private long getDuration() {
        long duration = System.currentTimeMillis() - mStartTime;
        // Reset after reading, so each launch's start time is consumed once.
        mStartTime = 0l;
        return duration;
    }

    private class UploadTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Set on the background thread and read in onPostExecute to tell a service error from an
         * empty result.
         */
        private UpYunException upYunException;

        private String localFilePath;
        private String bucket;
        private String signature;
        private String policy;


        public UploadTask(String localFilePath, String bucket, String signature, String policy) {
            this.localFilePath = localFilePath;
            this.bucket = bucket;
            this.signature = signature;
            this.policy = policy;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject result = null;
            try {
                // An empty path skips the upload and returns null, which onPostExecute reports as
                // CODE_UNKNOWN.
                if (!TextUtils.isEmpty(localFilePath)) {
                    result = Uploader.upload(policy, signature, bucket, localFilePath);
                }
            } catch (UpYunException e) {
                upYunException = e;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result != null) {
                String hash = "";
                String key = "";
                String geekeye = "";
                // Set before the try, so a parse failure still records duration; the two error
                // branches leave duration untouched.
                mUpyun.duration = getDuration();
                try {
                    hash = getHash(localFilePath);
                    // getString throws when url is missing, which leads to CODE_EXCEPTION with an
                    // empty key but keeps the hash already computed.
                    key = result.getString("url");
                    mUpyun.code = UploadService.CODE_SUCC;
                    mUpyun.key = key;
                    mUpyun.hash = hash;
                    // No geekeye comes from this channel, so it stays empty on every branch.
                    mUpyun.geekeye = geekeye;
                    mUpyun.channel = "upyun";
                    mUpyun.info = result.toString();
                } catch (Exception e) {
                    mUpyun.code = UploadService.CODE_EXCEPTION;
                    mUpyun.key = key;
                    mUpyun.hash = hash;
                    mUpyun.geekeye = geekeye;
                    mUpyun.channel = "upyun";
                    mUpyun.info = "Exception: " + e.getMessage();
                }
            } else if (upYunException != null) {
                mUpyun.code = UploadService.CODE_ERROR;
                mUpyun.key = "";
                mUpyun.hash = "";
                mUpyun.geekeye = "";
                mUpyun.channel = "upyun";
                mUpyun.info = upYunException.message;
            } else {
                mUpyun.code = UploadService.CODE_UNKNOWN;
                mUpyun.key = "";
                mUpyun.hash = "";
                mUpyun.geekeye = "";
                mUpyun.channel = "upyun";
                mUpyun.info = "unknown info";
            }

            // Reached on every branch above, so the listener gets the token once per finished
            // task.
            mUploadListener.onComplete(mUpyun);
        }
    }

    /**
     * Returns an empty string for an empty path, a missing file or a read error; otherwise it
     * returns the md5 of the file's Base64 text, not of its raw bytes.
     */
    public static String getHash(String filePath) {
        String hashCode = "";
        if (!TextUtils.isEmpty(filePath)) {
            try {
                InputStream inputStream;
                StringBuilder pictureBuffer = new StringBuilder();
                File file = new File(filePath);
                if (file.exists() == false) {
                    return "";
                }
                inputStream = new FileInputStream(file);
                ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
                // at least one byte, so an empty file reaches end of stream
                byte[] input = new byte[Math.max(inputStream.available(), 1)];
                // Each chunk is Base64-encoded on its own and the pieces are joined, so the text,
                // and with it the hash, depends on how read splits the file.
                int len = inputStream.read(input);
                while (len != -1) {
                    outPutStream.write(input, 0, len);
                    byte[] data = outPutStream.toByteArray();
                    String base64Str = Base64Coder.encode(data);
                    pictureBuffer.append(base64Str);
                    // Cleared each pass so that only the newest chunk is encoded.
                    outPutStream.reset();
                    len = inputStream.read(input);
                }
                inputStream.close();
                outPutStream.flush();
                outPutStream.close();
                hashCode = pictureBuffer.toString();
                // An empty file leaves the text empty, so its hash is the md5 of an empty string.
                hashCode = md5(hashCode);
                return hashCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hashCode;
    }

    /**
     * Hashes the platform-default bytes of value and returns 32 lowercase hex characters, or an
     * empty string if MD5 is unavailable; a null value throws.
     */
    public static final String md5(final String value) {
        String md5Str = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(value.getBytes());
            byte[] messageDigestMD5 = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (final byte bytes : messageDigestMD5) {
                // Masking with 0xFF maps a byte to 0–255, and the loop pads it to two digits: byte
                // 10 gives "a", then "0a"; byte -1 gives "ff".
                String hexValue = Integer.toHexString(0xFF & bytes);
                while (hexValue.length() < 2) {
                    hexValue = "0" + hexValue;
                }
                stringBuilder.append(hexValue);
            }
            md5Str = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

}
