/*
 * onResume starts a fresh decode thread. It opens the camera at once when the surface already
 * exists, and otherwise waits for surfaceCreated. onPause closes the camera and quits the thread.
 * Preview frames are requested one at a time through the one-shot callback. Each frame is posted
 * to the decode thread, and after a miss the main handler re-arms the callback 200 ms later until
 * mDone is set. Preview success is reported on the decode thread, and gallery results on the main
 * thread. Both paths share the single reader through the synchronized decode method.
 */
package com.bellaza.lib.comm.qrcode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bellaza.lib.comm.qrcode.camera.CameraConfigurationUtils;
import com.bellaza.lib.comm.qrcode.view.ViewfinderResultPointCallback;
import com.bellaza.lib.comm.qrcode.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Camera preview with a scan frame. Preview frames are decoded with ZXing on a worker thread until
 * a QR code is found; selectPictureFormGallery decodes a picture the user picks instead. The result
 * goes to the ScanResultListener.
 */
public class QRCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Used only to match the picker's result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 0x5143;
    /**
     * Each scan cycle takes the decode time plus this delay before the next frame is requested.
     */
    private static final long FRAME_INTERVAL_MS = 200;

    private ScanResultListener mListener;
    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;
    private Camera mCamera;
    private Point mPreviewSize;
    /**
     * Surface callbacks are not repeated on resume, so this flag records whether the surface still
     * exists.
     */
    private boolean mHasSurface;
    /**
     * Set by the decode thread once a code is read. It stops further frame requests until the next
     * onResume.
     */
    private boolean mDone;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the preview and gallery decodes, which is why decode is synchronized.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    public void setScanResultListener(ScanResultListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mSurfaceView = new SurfaceView(inflater.getContext());
        mViewfinderView = new ViewfinderView(inflater.getContext());
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mViewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Possible points reach the viewfinder from the decode thread, so ViewfinderView
        // synchronizes and uses postInvalidate.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(mViewfinderView));
        mReader.setHints(hints);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that scanning starts again after a resume, even if a code was read before.
        mDone = false;
        // A new thread is needed each time, because onPause quits the previous one.
        mDecodeThread = new HandlerThread("qrcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        if (mHasSurface) {
            openCamera(mSurfaceView.getHolder());
        } else {
            mSurfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    public void onPause() {
        closeCamera();
        // When the surface exists, the callback stays registered, so surfaceDestroyed can still
        // clear mHasSurface.
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        // quit drops decode jobs that have not started. A job already running finishes, and its
        // re-arm is skipped because mCamera is null by then.
        mDecodeThread.quit();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores repeat calls while the surface is already known.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is left open here and released in onPause.
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Stops a second open when both onResume and surfaceCreated reach this method.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            Point screen = new Point(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            // mPreviewSize is later used as the decode dimensions and passed to the viewfinder for
            // point mapping.
            mPreviewSize = CameraConfigurationUtils.findCloselySize(parameters, screen);
            parameters.setPreviewSize(mPreviewSize.x, mPreviewSize.y);
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            // This turns only the display to portrait. Frames still arrive in the camera's
            // landscape size, which is why decode uses mPreviewSize unrotated and the viewfinder
            // rotates points.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mViewfinderView.setPreviewSize(mPreviewSize.x, mPreviewSize.y);
            // Only the next frame is delivered. onPreviewFrame's retry re-arms it.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Releases a partly opened camera before reporting the error with the exception's
            // message.
            closeCamera();
            if (mListener != null) {
                mListener.onScanQRodeOpenCameraError("Cannot open the camera: " + e.getMessage());
            }
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Cleared before release, so no frame callback arrives for a released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // mPreviewSize is null until a camera has opened. mDone drops frames once a code has been
        // read.
        if (data == null || mPreviewSize == null || mDone) {
            return;
        }
        // The size is read on the main thread before posting, so the worker never touches
        // mPreviewSize.
        final int width = mPreviewSize.x;
        final int height = mPreviewSize.y;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Decodes the whole frame in landscape orientation, using the luminance bytes at
                // the start of the array.
                String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                if (text != null) {
                    // No re-arm follows, so the preview keeps showing but no further frames are
                    // decoded.
                    mDone = true;
                    if (mListener != null) {
                        mListener.onScanQRCodeSuccess(text);
                    }
                    return;
                }
                // Re-arming runs on the main thread, and only while the camera is open and nothing
                // has been found.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null && !mDone) {
                            mCamera.setOneShotPreviewCallback(QRCodeFragment.this);
                        }
                    }
                }, FRAME_INTERVAL_MS);
            }
        });
    }

    private synchronized String decode(LuminanceSource source) {
        try {
            // A missing, unreadable or corrupt code is reported by ZXing as a ReaderException,
            // which becomes null.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset after every attempt, success or failure.
            mReader.reset();
        }
    }

    /**
     * Lets the user pick a picture and decodes the QR code in it.
     */
    public void selectPictureFormGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick, and a result without a URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        final android.content.Context context = getActivity().getApplicationContext();
        // Runs on its own thread rather than the decode thread, which onPause may have quit while
        // the picker was shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    // For 4000x3000: 4000/1024 = 3. BitmapFactory rounds this down to a power of
                    // two, 2, giving 2000x1500. Pictures up to 2047 px stay at 1.
                    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap;
                    // The stream is reopened because the bounds pass consumed the first one.
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    }
                    if (bitmap != null) {
                        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
                    }
                } catch (Exception e) {
                    text = null;
                }
                final String result = text;
                // Gallery results are delivered on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (result != null) {
                            mListener.onScanQRCodeSuccess(result);
                        } else {
                            mListener.onScanQRCodeFailed("图片中没有二维码");
                        }
                    }
                });
            }
        }).start();
    }
}
