/*
 * Reads a video file's metadata with MediaMetadataRetriever and checks it against duration, size
 * and audio limits. getMediaInfo fills a VideoBean with dimensions, duration, MIME type, bit rate
 * and file size. checkVideo calls getMediaInfo, applies the limits, and opens the file a second
 * time through hasAudioTrack only when they pass. getWHR reads width, height and rotation on its
 * own. Each method creates its own retriever and releases it in a finally block, so calls share no
 * state.
 */
package com.bellaza.lib.cityparty.component.videohelper;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.bellaza.lib.cityparty.component.videoview.VideoBean;

import java.io.File;
import java.io.IOException;

public class VideoHelper {
    /** 最大允许5分钟 */
    public static final int MAX_DURATION = 1000 * 60 * 5;
    /** 最大允许500M */
    public static final long MAX_LENGTH = 1024 * 1024 * 500;

    /**
     * Returns null for an empty path or when any step throws, such as an unreadable source or
     * non-numeric metadata. A missing width, height or duration becomes 0 instead, and checkVideo
     * rejects that.
     */
    public static VideoBean getMediaInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        VideoBean videoBean;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);

            videoBean = new VideoBean();
            String duration = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String widthStr = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String mime = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String bitRate = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int width = TextUtils.isEmpty(widthStr) ? 0 : Integer.parseInt(widthStr);
            int height = TextUtils.isEmpty(heightStr) ? 0 : Integer.parseInt(heightStr);
            videoBean.setWidth(width);
            videoBean.setHeight(height);
            // Parsed as int and then widened, so a duration beyond int range throws, and the
            // method returns null.
            videoBean.setDuration(TextUtils.isEmpty(duration) ? 0L : Integer
                    .parseInt(duration));
            videoBean.setMime(mime);
            videoBean.setPath(path);
            videoBean.setBitRate(bitRate);
            File file = new File(path);
            // File.length() gives 0 for a missing file, which checkVideo treats as invalid.
            videoBean.setSize(file.length());

        } catch (Exception e) {
            videoBean = null;
            Log.e("VideoHelper", e.toString());
        } finally {
            try {
                // Runs on both success and failure, so the native retriever is always freed.
                mmr.release(); // throws IOException on newer platform versions
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return videoBean;
    }

    /**
     * Returns {width, height, rotation}. Unlike getMediaInfo, a missing key makes parseInt throw
     * on null, so the whole result is null instead of zeros.
     */
    public static int[] getWHR(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String width = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            int W = Integer.parseInt(width);
            int H = Integer.parseInt(height);
            int R = Integer.parseInt(rotation);
            return new int[] { W, H, R };
        } catch (Exception e) {
            return null;
        } finally {
            try {
                mmr.release(); // throws IOException on newer platform versions
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns {status, value}. Status 0 passes. 1 means the size is over the limit, with the size
     * as value. 2 means the duration is over the limit, with the duration as value. 3 means
     * unreadable or a zero duration, width, height or size. 4 means no audio. Duration is tested
     * before size, so 360000 ms and 600 MB gives {2, 360000}.
     */
    public static long[] checkVideo(String path) {
        VideoBean bean = getMediaInfo(path);
        long[] statue = new long[2];
        if (bean == null) {
            statue[0] = 3;
        } else {
            long duration = bean.getDuration();
            int width = bean.getWidth();
            int height = bean.getHeight();
            long size = bean.getSize();
            if (duration == 0 || width == 0 || height == 0 || size == 0) {
                statue[0] = 3;
            } else {
                if (duration > MAX_DURATION) {
                    statue[0] = 2;
                    statue[1] = duration;
                } else if (size > MAX_LENGTH) {
                    statue[0] = 1;
                    statue[1] = size;
                } else {
                    // Only reached once every limit passes, because this opens the file again.
                    if (!hasAudioTrack(bean.path)) {
                        statue[0] = 4;
                    }
                }
            }
        }
        return statue;
    }

    /**
     * 检测视频文件中是否包含音频数据
     * 
     * @param videoPath 视频文件路径
     * @return true:文件中包含音频数据 false:文件中不包含音频数据
     */
    public static boolean hasAudioTrack(String videoPath) {
        boolean hasAudio = false;

        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        File videoFile = new File(videoPath);
        // A missing file returns false without creating a retriever. An exception during
        // extraction also leaves false.
        if (!videoFile.exists())
            return hasAudio;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String hasAudioStr = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            // The key yields "yes" when audio is present; calling equals on the literal also
            // tolerates a null result.
            hasAudio = "yes".equals(hasAudioStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release(); // throws IOException on newer platform versions
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hasAudio;
    }

}
