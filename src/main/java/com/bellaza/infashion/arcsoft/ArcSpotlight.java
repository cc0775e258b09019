/*
 * Wraps an ArcSpotlightProcessor that beautifies faces in raw camera frames. The constructor
 * creates the processor, initializes it with the track-data path and face limit, and sets a
 * process model. It then pushes the stored brighten and skin-soften levels. Later setters forward
 * new levels to the processor. The onProcessFrameBeauty variants pass byte frames to process,
 * which fills the caller's ArcSpotlightResult. The level and image-size fields are static, so
 * values set through one instance are the ones the next constructor applies. A static helper
 * copies a raw resource to a file and skips the copy when the file exists, unless forced.
 */
package com.bellaza.infashion.arcsoft;

import android.content.Context;
import android.util.Log;

import com.arcsoft.livebroadcast.ArcSpotlightProcessor;
import com.arcsoft.livebroadcast.ArcSpotlightResult;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ArcSpotlight {

    /**
     * Static, so shared by every instance; the two level setters overwrite the level fields, so a
     * new ArcSpotlight starts with the latest levels set anywhere.
     */
    private static int maxFaceCount                = 4;
    private static int faceBrightLevel             = 100;
    private static int faceSkinSoftenLevel         = 100;
    private static int imageWidth                  = 1920;
    private static int imageHeight                 = 1080;
    private static int imageFormat                 = 2050;
    /**
     * Returned by initArcSpolight when there is no processor.
     */
    private static int ERROR_RETURN                = -1;

    /**
     * Track-data path passed to processor.init by both the constructor and initArcSpolight.
     */
    private String dateFile                        = "";
    private ArcSpotlightProcessor processor        = null ;

    public ArcSpotlight(Context context) {
        saveTrackData(context);
        /* 实例化Processor实例 */
        processor = new ArcSpotlightProcessor(context);
        // The init result is only logged, so construction carries on whatever init returns.
        int resultOfInit = processor.init(dateFile, maxFaceCount);
        Log.d("Init ", "init of processor result:" + resultOfInit);
        processor.setProcessModel(2);
        // Runs after the processor exists; before that, the setters would only update the static
        // fields, because they check for null.
        setFaceBrightLevel(faceBrightLevel);
        setFaceSkinSoftenLevel(faceSkinSoftenLevel);
    }

    private void saveTrackData(Context context) {
    }

    public static boolean copyRawResource2File(Context context, int resurceId,
                                               String path, boolean bForceRecove) {
        // Stays true when the copy is skipped because the file exists and bForceRecove is false.
        boolean succuss = true;
        File desFile = new File(path);
        if (bForceRecove || !desFile.exists()) {
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                in = context.getResources().openRawResource(resurceId);
                // available() only sets the buffer's starting size; the loop reads to end of
                // stream, so an estimate of 0 still works.
                int lenght = in.available();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(lenght);
                byte[] chunk = new byte[8192];
                int count;
                while ((count = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, count);
                }
                // Nulling after a successful close makes the finally block skip this stream; if an
                // exception happens midway, finally closes whatever is still open.
                in.close();
                in = null;
                // The whole resource is buffered before the file is opened, so a read failure
                // leaves an existing destination untouched.
                fos = new FileOutputStream(new File(path));
                buffer.writeTo(fos);
                fos.close();
                fos = null;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a failed write, prints its trace and makes the result
                // false.
                succuss = false;
            } finally {
                closeQuietly(in);
                closeQuietly(fos);
            }
        }
        return succuss;
    }

    /**
     * Swallows close failures so that cleanup in finally cannot change the returned result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setProcessModel(int model) {
        processor.setProcessModel(model);
    }
    /** 瘦脸调整 */
    public void setSlenderFaceLevel(int level) {
        if (processor != null) {
            processor.setSlenderFaceLevel(level);
        }
    }
    /** 大眼处理 */
    public void setEyeEnlargementLevel(int level) {
        if (processor != null) {
            processor.setEyeEnlargementLevel(level);
        }
    }
    /** 美白调整 */
    public void setFaceBrightLevel(int brightLevel ) {
        faceBrightLevel = brightLevel;
        if (processor != null) {
            processor.setFaceBrightLevel(brightLevel);
        }
    }
    /** 磨皮调整 */
    public void setFaceSkinSoftenLevel(int skinSoftLevel) {
        faceSkinSoftenLevel     = skinSoftLevel;
        if (processor != null) {
            processor.setFaceSkinSoftenLevel(skinSoftLevel);
        }
    }

    /** 设置输入数据格式 */
    public void setImageInputFormat( int width, int height, int format) {
        // Width and height are stored even when non-positive sizes skip the processor call; the
        // format is only forwarded, never stored.
        imageWidth      = width;
        imageHeight     = height;
        if (processor != null && width > 0 && height > 0) {
            processor.setInputDataFormat(width, height, format);
        }
    }

    /** 美化处理 */
    public void onProcessFrameBeauty(final byte[] data, final ArcSpotlightResult result) {
        if (processor != null && data != null) {
            Log.d("ArcSoft", "length of input data:" + data.length);
            // Passes a fixed direction of -1 and false as the last flag; the result code is only
            // logged.
            int resultOfProcess = processor.process(data, data.length, -1, result, false);
            Log.d("ArcSoft", "init of processor result:" + resultOfProcess);
        }
    }

    public void onProcessFrameBeauty(final byte[] data, int dir, final ArcSpotlightResult result, final boolean isFront) {
        if (processor != null && data != null) {
            Log.d("arcsoft", "length of input data:"+ data.length);
            int resultOfProcess = processor.process(data, data.length, dir, result, isFront);
            Log.d("Process", "init of processor result:" + resultOfProcess);
        }
    }

    public void onProcessFrameBeauty2(final byte[] data, int dir, final ArcSpotlightResult result) {
        if (processor != null && data != null) {
            Log.d("arcsoft", "length of input data:"+ data.length);
            // Same as the four-argument overload, but with isFront fixed to true.
            int resultOfProcess = processor.process(data, data.length, dir, result, true);
            Log.d("Process", "init of processor result:" + resultOfProcess);
        }
    }

    /** 初始化Arc sdk */
    public int initArcSpolight() {
        // Reinitializes with the constructor's path and face limit, and returns the SDK code, or
        // -1 when there is no processor.
        return  (processor != null ? processor.init(dateFile, maxFaceCount) : ERROR_RETURN);
    }
    /**  释放Arc sdk */
    public void uninitArcSpolight() {
        if (processor != null) {
            // The processor reference is kept, so initArcSpolight calls init on the same object
            // again.
            processor.uninit();
        }
    }

}
