/*
 * Keeps a device identifier and push client ids and tokens in an SpStore named PREFERENCE, usually
 * reached through the lazily created instance from getInstance. getUdid returns an identifier
 * kept, encrypted through BellazaEncryptAPI, in two places: the preference store and a hidden file
 * under the external Pictures/.inNerv directory. When both copies exist and differ, the file copy
 * wins and is written back to the preferences. A new identifier is built only when both copies are
 * empty, hashed from the IMEI, Android ID and serial, or from random bits when all three are
 * empty.
 */
package com.bellaza.infashion.lib.http;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellaza.infashion.common.storage.SpStore;
import com.bellaza.infashion.lib.EncryptContextProvider;
import com.bellaza.infashion.lib.api.BellazaEncryptAPI;
import com.bellaza.infashion.lib.http.encrypt.Encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

public class IdGenerator {
//  ------------------------------------------------------------------------UDID-------------------------------------------------------------------------------------------------------

    public static final String KEY_UDID = "nerv";
    public static final String KEY_GETUI_CLIENT_ID = "clientid";
    public static final String KEY_PUSH_ID = "push_id";
    public static final String KEY_HUAWEI_DEVICE_TOKEN = "devicetoken";
    private static final String DEVICE_PREFIX = "ariesGCM";
    public static final String PREFERENCE ="com.bellaza.infashion.IdGenerator";

    private Context mReference;
    private SpStore mSpStore;
    private BeanGetuiCid mBeanGetuiCid;
    private BeanHuaweiBid mBeanHuaweiDeviceToken;
    private String mPushId;
    private static IdGenerator sInstance;
    private static String sCachedDeviceId;
    private static String sCachedIMEI;
    /**
     * The same key is passed to both encrypt and decrypt, so stored values can only be read back
     * with it.
     */
    private static final String ADAM = "YOUR_ENCRYPT_KEY";
    /**
     * Name of the hidden file inside the .inNerv directory that holds the encrypted identifier.
     */
    private static final String LILITH = ".lilith";

    /**
     * 12*60*60*1000 = 43,200,000 ms, or 12 hours: how long a saved client id or token counts as
     * fresh after its timestamp.
     */
    private static final long EXPIRED = 12*60*60*1000;

    private static final String LOG_TAG = "IdGenerator";

    /**
     * The store is opened over whatever context EncryptContextProvider supplies at construction
     * time.
     */
    public IdGenerator() {
        mReference = EncryptContextProvider.getContext();
        mSpStore = new SpStore(mReference,PREFERENCE);
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static IdGenerator getInstance() {
        if (sInstance == null) {
            sInstance = new IdGenerator();
        }
        return sInstance;
    }


    /**
     * Writes whatever mPushId currently holds, and the result is always true.
     */
    public boolean savePushId(){
        mSpStore.put(KEY_PUSH_ID,mPushId);
        return true;
    }

    public String getPushId(){
        // An empty cached value triggers a reload from the store on each call, with "" as the
        // default when nothing was saved.
        if(TextUtils.isEmpty(mPushId)){
            mPushId = mSpStore.get(KEY_PUSH_ID,"");
        }
        return mPushId;
    }

    /**
     * Replaces the cached bean and persists it at once, so getGetuiClientId sees the new value
     * without re-reading the store.
     */
    public void setClientId(String cid,long timestamp){
        mBeanGetuiCid = new BeanGetuiCid();
        mBeanGetuiCid.clientId = cid;
        mBeanGetuiCid.timestamp = timestamp;
        saveGetuiClientId();
    }

    private boolean saveGetuiClientId(){
        String cid = JSON.toJSONString(mBeanGetuiCid);
        mSpStore.put(KEY_GETUI_CLIENT_ID,cid);

        return true;
    }

    /**
     * The saved JSON is parsed only while nothing is cached. If the store holds nothing, the
     * result stays null.
     */
    public BeanGetuiCid getGetuiClientId(){
        if(mBeanGetuiCid == null){
            String cid = mSpStore.get(KEY_GETUI_CLIENT_ID,"");
            if(!TextUtils.isEmpty(cid)){
                mBeanGetuiCid = JSON.parseObject(cid,BeanGetuiCid.class);
            }
        }
        return mBeanGetuiCid;
    }

    /**
     * True once more than 12 hours have passed since the stored timestamp; for example, a
     * timestamp of 1,000 expires at any current time above 43,201,000. The bean must already be
     * loaded through setClientId or getGetuiClientId, or reading its timestamp throws
     * NullPointerException.
     */
    public boolean isExpired(){
        boolean isExpired = false;
        long current = System.currentTimeMillis();
        isExpired = mBeanGetuiCid.timestamp + EXPIRED < current;
        return isExpired;
    }

    /**
     * Works like setClientId, but for the device token, which is persisted under
     * KEY_HUAWEI_DEVICE_TOKEN.
     */
    public void setDeviceToken(String token,long timestamp){
        mBeanHuaweiDeviceToken = new BeanHuaweiBid();
        mBeanHuaweiDeviceToken.token = token;
        mBeanHuaweiDeviceToken.timestamp = timestamp;
        saveHDeviceToken();
    }

    private boolean saveHDeviceToken(){
        String cid = JSON.toJSONString(mBeanHuaweiDeviceToken);
        mSpStore.put(KEY_HUAWEI_DEVICE_TOKEN,cid);

        return true;
    }

    public BeanHuaweiBid getDeviceToken(){
        if(mBeanHuaweiDeviceToken == null){
            String token = mSpStore.get(KEY_HUAWEI_DEVICE_TOKEN,"");
            if(!TextUtils.isEmpty(token)){
                mBeanHuaweiDeviceToken = JSON.parseObject(token,BeanHuaweiBid.class);
            }
        }
        return mBeanHuaweiDeviceToken;
    }

    /**
     * Applies the same 12-hour rule as isExpired to the device-token bean, which must already be
     * loaded.
     */
    public boolean isExpiredHW(){
        boolean isExpired = false;
        long current = System.currentTimeMillis();
        isExpired = mBeanHuaweiDeviceToken.timestamp + EXPIRED < current;
        return isExpired;
    }

    public String getUdid() {
        String udid = getLonginus();
        return udid;
    }

    /**
     * 以ariesGCM前缀的设备id来作为udid
     * 首先从手机配置中获取
     * 如果在配置文件中没有udid则从 外部存储中获得
     * 如果也没有 需要生成一个uuid写入到 手机 和 外部存储中
     * 两处都有但不一致时以外部存储中的为准
     *
     * @return
     */
    private String getLonginus() {
        // If both the preferences and the file are empty, a new id is made and stored in both. If
        // only the preferences are empty, the file's value is returned without being copied to the
        // preferences. If the preferences hold a value, a missing file is filled in from it, and a
        // differing file overrides it.
        String result = getFromPrefs();
        if (TextUtils.isEmpty(result)) {
            result = getFromFile();
            if (TextUtils.isEmpty(result)) {
                result = getDeviceId(mReference);
                saveInToPrefs(result);
                saveInToFile(result);
            }
        } else {
            String temp = getFromFile();
            if (TextUtils.isEmpty(temp)) {
                saveInToFile(result);
            } else if (!temp.equals(result)) {
                result = temp;
                saveInToPrefs(result);
            }
        }
        return result;
    }

    private String getFromPrefs() {
        // The stored value is ciphertext. An empty entry returns "" without calling decrypt.
        String temp = mSpStore.get(KEY_UDID, "");
        String result = "";
        if (!TextUtils.isEmpty(temp)) {
            result = decrypt(temp);
        }
        return result;
    }

    private String getFromFile() {
        // The directory is created if it is missing, even though this is only a read. An absent
        // file makes convertFileToByte return null, and this method then returns "".
        String directPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Pictures" + File.separator + ".inNerv";
        File path = new File(directPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(directPath + File.separator + LILITH);
        byte[] temp = convertFileToByte(file.getAbsolutePath());
        if (temp != null) {
            String tempStr = new String(temp);
            if (!TextUtils.isEmpty(tempStr)) {
                String result = "";
                if (!TextUtils.isEmpty(tempStr)) {
                    result = decrypt(tempStr);
                }
                return result;
            }
        }
        return "";
    }

    private void saveInToPrefs(String udid) {
        String temp = encrypt(udid);
        mSpStore.put(KEY_UDID, temp);
    }

    private void saveInToFile(String udid) {
        String temp = encrypt(udid);
        String directPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Pictures" + File.separator + ".inNerv";
        File path = new File(directPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(directPath + File.separator + LILITH);
        // Any existing file is deleted and rewritten with the UTF-8 bytes of the encrypted id.
        // Write errors are only logged, so the caller gets no signal that the file copy was not
        // saved.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(temp.getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String encrypt(String udid) {
        String temp = BellazaEncryptAPI.instance().encrypt(udid, ADAM);
        return temp;
    }

    private String decrypt(String udid) {
        String result = BellazaEncryptAPI.instance().decrypt(udid, ADAM);
        return result;
    }

    //-------------------------------------------------------以下是getLonginus()中获取deviceId需要用到的方法-------------------------------------------------------------
    private static String getDeviceId(Context context) {
        // The id is built once per process and cached statically, so later calls skip the
        // telephony and settings lookups.
        if (sCachedDeviceId == null) {
            String imei = blockingGetIMEI(context);
            String androidId = null;

            try {
                // Any failure while reading the Android ID is ignored, leaving it null.
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Throwable e) {
                ;
            }

            String serial = null;
            // Build.SERIAL is read only on API levels above 8.
            if (Build.VERSION.SDK_INT > 8) {
                serial = Build.SERIAL;
            }

            // When all three sources are empty, 64 random bits written as hex are hashed instead.
            // Otherwise the three values are concatenated, with any null appearing as "null", and
            // hashed. Both branches prefix the hash with "ariesGCM".
            if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(androidId) && TextUtils.isEmpty(serial)) {
                SecureRandom random = new SecureRandom();
                String OpenUDID = (new BigInteger(64, random)).toString(16);
                sCachedDeviceId = "ariesGCM" + Encrypt.md5(OpenUDID);
            } else {
                sCachedDeviceId = "ariesGCM" + Encrypt.md5(imei + androidId + serial);
            }
        }

        return sCachedDeviceId;
    }

    /**
     * A previously found IMEI is returned from the cache. A null result is not cached, so later
     * calls query TelephonyManager again. Any exception, such as a missing phone permission,
     * yields null.
     */
    public static String blockingGetIMEI(Context context) {
        String imei;
        if (sCachedIMEI != null) {
            imei = sCachedIMEI;
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                imei = tm.getDeviceId();
                if (imei != null) {
                    sCachedIMEI = imei;
                }
            } catch (Throwable e) {
                imei = null;
            }
        }
        return imei;
    }

    /**
     * Wraps a stream and counts the bytes actually returned by both read forms, ignoring the
     * end-of-stream value -1.
     */
    private static final class CountingInputStream extends FilterInputStream {
        private int bytesRead = 0;

        private CountingInputStream(InputStream in) {
            super(in);
        }

        public int read() throws IOException {
            int result = super.read();
            if (result != -1) {
                ++this.bytesRead;
            }

            return result;
        }

        public int read(byte[] buffer, int offset, int count) throws IOException {
            int result = super.read(buffer, offset, count);
            if (result != -1) {
                this.bytesRead += result;
            }

            return result;
        }
    }

    /**
     * Reads a whole file into an array sized from File.length(). It returns null when the file
     * does not exist or the read fails.
     */
    public static byte[] convertFileToByte(String fileName) {
        byte[] data = null;
        File myFile = new File(fileName);
        if (myFile.exists()) {
            IdGenerator.CountingInputStream cis = null;
            try {
                cis = new IdGenerator.CountingInputStream(new FileInputStream(myFile));
                // The byte count is the file length minus the bytes already read, which is the
                // full length because nothing has been read yet.
                data = streamToBytes(cis, (int) (myFile.length() - cis.bytesRead));
            } catch (IOException e) {
                // An IOException, including a short read reported by streamToBytes, leaves data
                // null.
                if (cis != null) {
                    try {
                        cis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } finally {
                if (cis != null) {
                    try {
                        cis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * Loops because a single read may return fewer bytes than requested. For a length of 10, a
     * first read of 6 and a second of 4 end with pos at 10. Reaching end of stream early raises an
     * IOException that names both counts.
     */
    private static byte[] streamToBytes(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int count;
        int pos = 0;
        while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }

    /**
     * fastjson converts these beans through their public fields. The timestamp is compared in
     * milliseconds against System.currentTimeMillis.
     */
    public static class BeanGetuiCid{
        public String clientId;
        public long timestamp;
    }

    public static class BeanHuaweiBid{
        public String token;
        public long timestamp;
    }
}
