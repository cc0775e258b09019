/*
 * Opens a stream for a uri through an InputStreamFetcher and decodes it with BitmapFactory,
 * applying the optional Config. When Config is valid, a bounds-only pass comes first. The stream
 * is then rewound, or reopened by uri if rewinding fails, and a power-of-two sample size is chosen
 * before the full decode. A JPEG from a file uri can then be rotated or mirrored from its EXIF
 * orientation and passed to the post-processor. mIsCanceled is checked between steps; a canceled
 * fetch returns null and notifies nothing.
 */
package com.bellaza.infashion.lib.function.bitmapfetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class DirectBitmapFetcher extends AbsBitmapFecher {

    private final String TAG = DirectBitmapFetcher.class.getSimpleName();
    /**
     * Opens streams for mUri, and is used again to reopen one when a marked stream cannot be
     * reset.
     */
    private InputStreamFetcher mStreamFecher;

    public DirectBitmapFetcher(Context context, String id, String uri) {
        super(context, id, uri);
        mStreamFecher = new UriStreamFecher(context);
    }

    @Override
    protected Bitmap downloadAndDecode() {
        return doDownloadAndDecode(mId, mUri);
    }


    /**
     * Every return either notifies the observer once or, when canceled, notifies nothing. The
     * result is the delivered bitmap or null. Exceptions from the orientation step or the
     * post-processor propagate to the caller.
     */
    private Bitmap doDownloadAndDecode(String id, String uri) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(uri)) {
            this.notifyFailed(id);
        } else if (mIsCanceled) {
            Log.d(TAG, "download id " + id + " be canceled");
        } else {
            InputStream inputStream;
            // Set only after a successful bounds pass, so options.outMimeType is filled when the
            // rotation check reads it.
            boolean mIsPreDecoded = false;
            try {
                inputStream = mStreamFecher.getStream(uri);
            } catch (Exception e) {
                e.printStackTrace();
                this.notifyFailed(id);
                return null;
            }
            if (mIsCanceled) {
                Log.d(TAG, "download id " + id + " be canceled");
                closeSilently(inputStream);
            } else {
                if (inputStream == null) {
                    this.notifyFailed(id);
                } else {
                    BitmapFactory.Options options;
                    if (mConfig != null && mConfig.isValid()) {
                        // available() serves as the mark's read limit. If the header pass reads
                        // past it, or marking is unsupported, reset fails and the stream is
                        // reopened instead.
                        if (inputStream.markSupported()) {
                            try {
                                inputStream.mark(inputStream.available());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reads only the header into options (width, height, MIME type) without
                        // allocating pixels, consuming part of the stream.
                        options = getOptionsFromInputStream(inputStream);
                        if (options == null) {
                            if (mIsCanceled) {
                                Log.d(TAG, "download id " + id + " be canceled");
                            } else {
                                this.notifyFailed(id);
                            }
                            closeSilently(inputStream);
                            return null;
                        } else {
                            // The same options object is reused for the full decode, keeping the
                            // out fields filled by the bounds pass.
                            options.inJustDecodeBounds = false;
                            mIsPreDecoded = true;
                        }
                        // Returns the rewound stream, a freshly opened one, or null when both
                        // fail; in the last two cases the original is already closed.
                        inputStream = processExceptionAfterResetStream(inputStream);
                        if (mIsCanceled) {
                            Log.d(TAG, "download id " + id + " be canceled");
                            closeSilently(inputStream);
                            return null;
                        } else {
                            if (inputStream == null) {
                                this.notifyFailed(id);
                                return null;
                            } else {
                                // Sampling applies only when both limits are positive; otherwise
                                // inSampleSize keeps its default.
                                if (mConfig.maxWidth > 0 && mConfig.maxHeight > 0) {
                                    prepareSampleSizeForOptions(options, mConfig.maxWidth, mConfig.maxHeight);
                                }
                            }
                        }
                    } else {
                        options = new BitmapFactory.Options();
                    }
                    try {
                        // Decoder exceptions are swallowed, leaving bitmap null so the failure
                        // branch below reports it. The finally closes the stream on every outcome.
                        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        closeSilently(inputStream);
                    }
                    if (mIsCanceled) {
                        Log.d(TAG, "download id " + id + " be canceled");
                        bitmap = null;
                    } else {
                        if (bitmap == null) {
                            this.notifyFailed(id);
                        } else {
                            // Rotation requires four things: the rotation flag, a completed bounds
                            // pass, a JPEG MIME type and a file-scheme uri.
                            if (mConfig != null && mConfig.isConsiderRotation && mIsPreDecoded &&
                                    canDefineExifParams(mUri, options.outMimeType)) {
                                bitmap = processOrientation(bitmap, options);
                                if (mIsCanceled) {
                                    Log.d(TAG, "download id " + id + " be canceled");
                                    return null;
                                }
                            }
                            if (mConfig != null && mConfig.mPostProcessor != null) {
                                // The processor may return a different bitmap; a null return is
                                // reported as a failure.
                                bitmap = mConfig.mPostProcessor.process(id, bitmap);
                                if (bitmap == null) {
                                    this.notifyFailed(id);
                                    return null;
                                } else {
                                    if (mIsCanceled) {
                                        Log.d(TAG, "download id " + id + " be canceled");
                                        return null;
                                    }
                                }
                            }
                            this.notifySuccess(id, bitmap);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Reopening uses mUri rather than a parameter. An exception from the reopen is printed and
     * yields null.
     */
    private InputStream processExceptionAfterResetStream(InputStream inputStream) {
        InputStream resetStream = resetStream(inputStream);
        if (resetStream == null) {
            try {
                resetStream = mStreamFecher.getStream(mUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resetStream;
    }

    private Bitmap processOrientation(Bitmap orignalBitmap, BitmapFactory.Options options) {
        ExifInfo exifInfo = defineExifOrientation(mUri);
        Bitmap finalBitmap = (exifInfo != null ? adjustOrientatiton(orignalBitmap, exifInfo.rotation, exifInfo.flipHorizontal) : orignalBitmap);
        return finalBitmap;
    }

    /**
     * Returns null when the header gives a non-positive width or height, which the caller treats
     * as undecodable.
     */
    private BitmapFactory.Options getOptionsFromInputStream(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            options = null;
        }
        return options;
    }

    /**
     * Doubles scale until both dimensions, after integer division, fit the limits, so the result
     * is a power of two. Example: 4000x3000 with 1024x1024 limits tries 1 (4000 too wide), then 2
     * (2000 too wide), then 4 (1000x750 fits), giving 4. Callers pass only positive limits.
     */
    private void prepareSampleSizeForOptions(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int scale = 1;
        while (options.outWidth / scale > maxWidth || options.outHeight / scale > maxHeight) {
            scale *= 2;
        }
        options.inSampleSize = scale;
    }

    /**
     * If stream is marked, resets to start position.<br />
     * Closes and returns {@code null} if any error occurs.
     */
    protected InputStream resetStream(InputStream imageStream) {
        try {
            imageStream.reset();
            return imageStream;
        } catch (IOException e) {
            closeSilently(imageStream);
            return null;
        }
    }

    private void closeSilently(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    private boolean canDefineExifParams(String imageUri, String mimeType) {
        // Only JPEG MIME types on FILE-scheme uris qualify, because defineExifOrientation opens
        // the image through ExifInterface by file name.
        return "image/jpeg".equalsIgnoreCase(mimeType) && (InputStreamFetcher.Scheme.ofUri(imageUri) == InputStreamFetcher.Scheme.FILE);
    }

    /**
     * Maps the EXIF orientation tag to a rotation and a horizontal flip; for example, TRANSPOSE
     * becomes flip plus 270 and FLIP_VERTICAL becomes flip plus 180. An IOException or a missing
     * tag counts as normal. Returns null when neither is needed, so processOrientation keeps the
     * original bitmap.
     */
    protected ExifInfo defineExifOrientation(String imageUri) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(InputStreamFetcher.Scheme.FILE.crop(imageUri));
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 270;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 90;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    flip = true;
                    break;
            }
        } catch (IOException e) {
        }
        return (flip || rotation != 0) ? new ExifInfo(rotation, flip) : null;
    }

    /**
     * Immutable rotation and flip pair; the no-argument form means no change.
     */
    protected static class ExifInfo {

        public final int rotation;
        public final boolean flipHorizontal;

        protected ExifInfo() {
            rotation = 0;
            flipHorizontal = false;
        }

        protected ExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }
    }

    /**
     * The flip is posted before the rotation, so the image is mirrored first and then rotated. The
     * source is recycled whenever createBitmap returns a different bitmap, so callers must use
     * only the returned one.
     */
    protected Bitmap adjustOrientatiton(final Bitmap orignalitmap, int rotation, boolean flipHorizontal) {
        Matrix m = new Matrix();
        if (flipHorizontal) {
            m.postScale(-1, 1);
        }
        if (rotation != 0) {
            m.postRotate(rotation);
        }
        Bitmap finalBitmap = Bitmap.createBitmap(orignalitmap, 0, 0, orignalitmap.getWidth(), orignalitmap.getHeight(), m, true);
        if (finalBitmap != orignalitmap) {
            orignalitmap.recycle();
        }
        return finalBitmap;
    }
}
