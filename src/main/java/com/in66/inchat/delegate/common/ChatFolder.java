/*
 * Builds and hands out the app's storage folders under a ChatFile directory on external storage,
 * plus helpers that turn ids into hashed file names inside them. initDirs computes every path in
 * one pass and creates whichever folders are missing. Each getter calls initDirs lazily when its
 * own path is still empty, then recreates the folder if it was removed since. All paths live in
 * static fields shared across the process, and the dated cache folder is fixed by whichever
 * initDirs call set it.
 */
package com.in66.inchat.delegate.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class ChatFolder {
    private static final String HASH_ALGORITHM = "MD5";

    /**
     * Base 36 is the ten digits plus 26 letters, so md5 returns text made of 0-9 and a-z.
     */
    private static final int RADIX = 10 + 26;
    private static String FOLDER_GLIDE_CACHE;
    // folder name
    private static String FOLDER_MAIN;

    private static String FOLDER_VOICE;
    private static String FOLDER_IMAGE;
    private static String FOLDER_CATCH_CLEAR;
    private static String FOLDER_CACHE;
    private static String FOLDER_UPDATE_APK;//更新包下载目录

    /**
     * Public, so callers can read it directly; it stays null until initDirs runs, whereas
     * getFolderPasterLive initialises first.
     */
    public static String FOLDER_PASTER_LIVE;

    private static String FOLDER_VOICE_CACHE;
    private static String FOLDER_IMGAE_CACHE;

    private static String FOLDER_VIDEO;
    private static String FOLDER_VIDEO_CACHE;

    private static String FOLDER_LIVE_CACHE;
    private static String FOLDER_EMOJI;

    /**
     * Order matters: the cache subfolders are built from FOLDER_CACHE, which is built from
     * FOLDER_CATCH_CLEAR, which is built from FOLDER_MAIN. Every path is rooted at the external
     * storage directory.
     */
    public static void initDirs() {
        // main folder
        FOLDER_MAIN = Environment.getExternalStorageDirectory().getPath() + File.separator + "ChatFile";

        // video folder
        FOLDER_VIDEO = FOLDER_MAIN + File.separator + "video";
        File videoFile = new File(FOLDER_VIDEO);
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }
        // voice folder
        FOLDER_VOICE = FOLDER_MAIN + File.separator + "voice";
        File voiceFile = new File(FOLDER_VOICE);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
        // image folder
        FOLDER_IMAGE = FOLDER_MAIN + File.separator + "image";
        File imageFile = new File(FOLDER_IMAGE);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        // temp folder
        FOLDER_CATCH_CLEAR = FOLDER_MAIN + File.separator + ".Cache";
        File cacheFileClear = new File(FOLDER_CATCH_CLEAR);
        if (!cacheFileClear.exists()) {
            cacheFileClear.mkdirs();
        }
        // cache folder, one per day
        FOLDER_CACHE = FOLDER_CATCH_CLEAR + File.separator + getFileNameBody();
        // The date comes from getFileNameBody at the moment of this call. Getters only re-run
        // initDirs while their path is empty, so a process that runs past midnight keeps the
        // earlier day's folder.
        File cacheFile = new File(FOLDER_CACHE);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // voice cache
        FOLDER_VOICE_CACHE = FOLDER_CACHE + File.separator + "voice";
        File voiceFileCache = new File(FOLDER_VOICE_CACHE);
        if (!voiceFileCache.exists()) {
            voiceFileCache.mkdirs();
        }
        // image cache
        FOLDER_IMGAE_CACHE = FOLDER_CACHE + File.separator + "image";
        File imageFileCache = new File(FOLDER_IMGAE_CACHE);
        if (!imageFileCache.exists()) {
            imageFileCache.mkdirs();
        }
        // video cache
        FOLDER_VIDEO_CACHE = FOLDER_CACHE + File.separator + "video";
        File videoFileCache = new File(FOLDER_VIDEO_CACHE);
        if (!videoFileCache.exists()) {
            videoFileCache.mkdirs();
        }
        // live cache
        FOLDER_LIVE_CACHE = FOLDER_CACHE + File.separator + "live";
        File liveFileCache = new File(FOLDER_LIVE_CACHE);
        if (!liveFileCache.exists()) {
            liveFileCache.mkdirs();
        }
        //emoji folder
        FOLDER_EMOJI = FOLDER_MAIN + File.separator + "emoji";
        File emojiFile = new File(FOLDER_EMOJI);
        if (!emojiFile.exists()) {
            emojiFile.mkdirs();
        }

        //update apk folder
        FOLDER_UPDATE_APK = FOLDER_MAIN + File.separator + "updateapk";
        File updateFile = new File(FOLDER_UPDATE_APK);
        if (!updateFile.exists()) {
            updateFile.mkdirs();
        }

        //glide cache folder
        FOLDER_GLIDE_CACHE = FOLDER_MAIN + File.separator + ".glideCache";
        File glideCache = new File(FOLDER_GLIDE_CACHE);
        if (!glideCache.exists()) {
            glideCache.mkdirs();
        }

        //pasterlive folder
        FOLDER_PASTER_LIVE = FOLDER_MAIN + File.separator + ".pasterlive";
        File pasterLiveFile = new File(FOLDER_PASTER_LIVE);
        if (!pasterLiveFile.exists()) {
            pasterLiveFile.mkdirs();
        }

    }

    public static String getGlideCacheDir() {
        // Every getter below follows this pattern: a null or empty path triggers initDirs, which
        // fills all paths at once, and makesureFloderExit recreates the folder if it was deleted
        // after init.
        if (TextUtils.isEmpty(FOLDER_GLIDE_CACHE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_GLIDE_CACHE);
        return FOLDER_GLIDE_CACHE;
    }

    public static String getVoiceDir() {
        if (TextUtils.isEmpty(FOLDER_VOICE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_VOICE);
        return FOLDER_VOICE;
    }

    public static String getVoiceCacheDir() {
        if (TextUtils.isEmpty(FOLDER_VOICE_CACHE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_VOICE_CACHE);
        return FOLDER_VOICE_CACHE;
    }

    public static String getImageCacheDir() {
        if (TextUtils.isEmpty(FOLDER_IMGAE_CACHE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_IMGAE_CACHE);
        return FOLDER_IMGAE_CACHE;
    }

    public static String getQrImageDir() {
        if (TextUtils.isEmpty(FOLDER_IMAGE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_IMAGE);
        return FOLDER_IMAGE;
    }

    public static String getImageDir() {
        if (TextUtils.isEmpty(FOLDER_IMGAE_CACHE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_IMGAE_CACHE);
        return FOLDER_IMGAE_CACHE;
    }


    public static String getVideoDir() {
        if (TextUtils.isEmpty(FOLDER_VIDEO_CACHE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_VIDEO_CACHE);
        return FOLDER_VIDEO_CACHE;
    }

    public static String getVideoCacheDir() {
        if (TextUtils.isEmpty(FOLDER_VIDEO_CACHE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_VIDEO_CACHE);
        return FOLDER_VIDEO_CACHE;
    }

    public static String getLiveCacheDir() {
        if (TextUtils.isEmpty(FOLDER_LIVE_CACHE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_LIVE_CACHE);
        return FOLDER_LIVE_CACHE;
    }

    public static String getEmojiDir() {
        if (TextUtils.isEmpty(FOLDER_EMOJI)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_EMOJI);
        return FOLDER_EMOJI;
    }

    public static String getUpDateDir() {
        if (TextUtils.isEmpty(FOLDER_UPDATE_APK)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_UPDATE_APK);
        return FOLDER_UPDATE_APK;
    }

    public static String getFolderCatchClear(){
        if (TextUtils.isEmpty(FOLDER_CATCH_CLEAR)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_CATCH_CLEAR);
        return FOLDER_CATCH_CLEAR;
    }

    public static String getFolderPasterLive() {
        if (TextUtils.isEmpty(FOLDER_PASTER_LIVE)) {
            initDirs();
        }
        makesureFloderExit(FOLDER_PASTER_LIVE);
        return FOLDER_PASTER_LIVE;
    }

    /**
     * Returns null when the digest algorithm is unavailable, after printing the stack trace.
     */
    private static byte[] getMD5(byte[] input) {
        byte[] md5 = null;

        try {
            MessageDigest algorithm = MessageDigest.getInstance(HASH_ALGORITHM);
            algorithm.update(input);
            md5 = algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * Hashes the bytes in the platform default charset and reads the 16-byte digest as a signed
     * BigInteger. Taking abs keeps a minus sign out of the base-36 text. Leading zero bytes
     * disappear in the conversion, so the output length varies.
     */
    public static String md5(String original) {
        byte[] md5Bytes = getMD5(original.getBytes());
        BigInteger bi = new BigInteger(md5Bytes);
        return bi.abs().toString(RADIX);
    }

    /**
     * mkdirs also creates any missing parent folders.
     */
    private static void makesureFloderExit(String floderName) {
        File file = new File(floderName);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns null for a null or empty roomId. Otherwise the same roomId always maps to the same
     * .mp4 name, so a later call points at the file an earlier call used.
     */
    public static String getVideoFilePath(String roomId) {
        String path = null;
        if (!TextUtils.isEmpty(roomId)) {
            path = getVideoDir() + File.separator + md5(roomId) + ".mp4";
        }
        return path;
    }

    public static String getVideoCacheFilePath(String roomId) {
        String path = null;
        if (!TextUtils.isEmpty(roomId)) {
            path = getVideoCacheDir() + File.separator + md5(roomId) + ".mp4";
        }
        return path;
    }

    /**
     * Unlike the video paths, an empty topicId yields an empty string rather than null.
     */
    public static String getEmojiFilePath(String topicId) {
        String path = "";
        if (!TextUtils.isEmpty(topicId)) {
            path = getEmojiDir() + File.separator + md5(topicId) + ".gif";
        }
        return path;
    }


    /**
     * Produces the year digits followed by a two-digit month and a two-digit day; for example,
     * month 3 and day 5 give a name ending in 0305.
     */
    public static String getFileNameBody()
    {
        Calendar c = Calendar.getInstance();
        String mYear = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January comes back as 0 and needs the +1.
        int month = c.get(Calendar.MONTH) + 1;
        String mMonth = String.valueOf(month);
        if( month < 10){
            mMonth = "" + "0" + month;
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        String mDay = String.valueOf(day);
        if( day < 10 ){
            mDay = "" + "0" + day;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mYear);
        builder.append(mMonth);
        builder.append(mDay);
        return  builder.toString();
    }
}
