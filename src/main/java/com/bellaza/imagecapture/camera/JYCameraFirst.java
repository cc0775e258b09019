/*
 * Drives one device camera through the legacy android.hardware.Camera API for preview, touch
 * focus, flash control and still capture. openCamera opens the camera and prepares a cached
 * Camera.Parameters. setParameter picks picture and preview sizes and records the requested flash
 * mode, which invalidateParameters writes to the camera together with the NV21 preview format.
 * startPreview then feeds preview frames through two alternating buffers to an ImageCallBack.
 * takePicture pauses preview, captures a JPEG, restarts the preview and hands the bytes over on a
 * background HandlerThread. If setParameter has not run before startPreview, the missing flash
 * setting raises a caught NullPointerException, and the parameters are reread from the camera
 * without being applied.
 */
package com.bellaza.imagecapture.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.WindowManager;

import com.bellaza.imagecapture.utils.DisplayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The whole class uses the deprecated android.hardware.Camera API, so deprecation warnings are
 * suppressed for all of it.
 */
@SuppressWarnings("deprecation")
public class JYCameraFirst implements CameraInterface {
	private static final String TAG = JYCameraFirst.class.getSimpleName();
	/**
	 * Null while closed or after a failed open; every public method checks it except the
	 * flash-light methods, which rely on their catch blocks.
	 */
	private Camera mCamera;
	/**
	 * Holds the id passed to openCamera, or 0 when the fallback Camera.open() was used; the
	 * camera-info queries read it.
	 */
	private int mId = -1;

	private SurfaceTexture mTexture;

	/**
	 * Selects which of the two frame arrays is currently queued to the camera; the other one
	 * belongs to the consumer.
	 */
	private boolean mWriteToBack = true;
	private byte[] mFrameBufferBack;
	private byte[] mFrameBufferFront;
	private boolean mPreviewOpen = false;
	/**
	 * The last Parameter given to setParameter; invalidateParameters reads its flash field.
	 */
	private CameraInterface.Parameter mInfo;
	/**
	 * Reset to 0 on each successful open and overwritten by mErrHandler; getParameter reports it.
	 */
	private int mError;
	private ImageCallBack mCallBack;
	/**
	 * Filled in _setParameters; the capture runnable checks it to tell whether this is a front
	 * camera.
	 */
	private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
	public Context mContext;
	/**
	 * True from the start of takePicture until the JPEG has been handed to the caller; while it is
	 * set, _resetPreviewStatus does not start preview.
	 */
	private AtomicBoolean mIsTakingPicture = new AtomicBoolean(false);
	/**
	 * Runs JPEG delivery, the delayed forced capture and the delayed preview restart; quit() stops
	 * it.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("Camera1");
	private Handler mHandler;
	private AudioManager mAudioManager;

	protected JYCameraFirst(Context context) {
		super();
		// The thread must be started before its looper exists, so this must come before the
		// Handler is built.
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		mAudioManager = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		mContext = context;
	}

	/**
	 * Returns the array that is not queued to the camera, that is, the one last filled with a
	 * frame.
	 */
	private byte[] readBuffer() {
		return mWriteToBack ? mFrameBufferFront : mFrameBufferBack;
	}

	private byte[] writeBuffer() {
		return mWriteToBack ? mFrameBufferBack : mFrameBufferFront;
	}

	/**
	 * Flips the roles of the two arrays, so the buffer queued next is the one the previous frame
	 * did not use.
	 */
	private synchronized void swapBuffers() {
		mWriteToBack = !mWriteToBack;
	}

	// 按宽、高从大到小排序
	private static Comparator<Camera.Size> sSizeRComparator = new Comparator<Camera.Size>() {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// Example: 1920x1080 sorts before 1280x960, which sorts before 1280x720, since equal
			// widths fall back to descending height.
			return lhs.width == rhs.width ? (lhs.height > rhs.height ? -1
					: lhs.height < rhs.height ? 1 : 0)
					: lhs.width > rhs.width ? -1 : 1;
		}
	};

	/**
	 * Sorts the caller's list in place, then returns the first size with both sides within
	 * maxsize, or null. Example: with maxsize 1500, 1920x1080 is skipped and 1280x960 is returned.
	 */
	private static Camera.Size getMaxSize(List<Camera.Size> list, int maxsize) {
		Collections.sort(list, sSizeRComparator);
		for (Camera.Size s : list) {
			// return the largest one that fits within maxsize
			if (s.width <= maxsize && s.height <= maxsize) {
				return s;
			}
		}
		return null;
	}

	// 返回1为面积相同
	private static float getRatio(Camera.Size s, int w, int h) {
		// Example: 1280x720 against a 1920x1080 target gives 921600/2073600 ≈ 0.444. A candidate
		// larger than the target gives a ratio above 1, which is inverted, so oversize and
		// undersize are scored alike.
		float r = (s.width * s.height * 1.0f) / (w * h);
		if (r > 1)
			r = 1.0f / r;
		return r;
	}

	/**
	 * Picks the size whose area is closest to w*h by ratio. The strict comparison keeps the
	 * earliest of several equal scores, and an empty list gives null.
	 */
	private static Camera.Size getOptimizeSize(List<Camera.Size> list, int w, int h) {
		Camera.Size max = null;
		float r1 = 0;
		for (Camera.Size s : list) {
			float r2 = getRatio(s, w, h);
			if (r2 > r1) {
				r1 = r2;
				max = s;
			}
		}
		return max;
	}

	/**
	 * Two passes: first the closest area among sizes within maxW by maxH whose short/long aspect
	 * is within 0.11 of the display's, then, if none fits, the same search with no size bound. It
	 * returns null when no size matches the aspect.
	 */
	private static Camera.Size getOptimizeSize(List<Camera.Size> list, int w, int h,
			int maxW, int maxH) {
		Camera.Size max = null;
		float r1 = 0;
		// Both aspects are folded to short/long, so portrait and landscape compare alike. Example:
		// 1080x1920 gives 0.5625. A 1280x720 size matches exactly, while 640x480 (0.75) differs by
		// 0.1875 and is rejected.
		float disPlayRatio = (w * 1.0f) / (h * 1.0f);
		if (disPlayRatio > 1) {
			disPlayRatio = 1f / disPlayRatio;
		}
		for (Camera.Size s : list) {
			float r2 = getRatio(s, w, h);
			float srcRatio = (s.height * 1.0f) / (s.width * 1.0f);
			if (srcRatio > 1) {
				srcRatio = 1f / srcRatio;
			}
			if (r2 > r1 && s.width <= maxW && s.height <= maxH
					&& (Math.abs(disPlayRatio - srcRatio) < 0.11)) {
				r1 = r2;
				max = s;
			}
		}
		if (max == null) {
			for (Camera.Size s : list) {
				float r2 = getRatio(s, w, h);
				float srcRatio = (s.height * 1.0f) / (s.width * 1.0f);
				if (srcRatio > 1) {
					srcRatio = 1f / srcRatio;
				}
				if (r2 > r1 && (Math.abs(disPlayRatio - srcRatio) < 0.11)) {
					r1 = r2;
					max = s;
				}
			}
		}
		if (max != null) {
			Log.e("JYFirst", "preWidth: " + max.width);
			Log.e("JYFirst", "preHeight: " + max.height);
		} else {
			Log.e("JYFirst", "proper is null");
		}
		return max;
	}

	/**
	 * Same two-pass search as above, but bounded by a square of side maxWH. _setSize uses it for
	 * the JPEG size, and it logs every supported size it sees.
	 */
	private static Camera.Size getOptimizeSize(List<Camera.Size> list, int w, int h,
			int maxWH) {
		Camera.Size max = null;
		float r1 = 0;
		float disPlayRatio = (w * 1.0f) / (h * 1.0f);
		if (disPlayRatio > 1) {
			disPlayRatio = 1f / disPlayRatio;
		}
		for (Camera.Size s : list) {
			float r2 = getRatio(s, w, h);
			float srcRatio = (s.height * 1.0f) / (s.width * 1.0f);
			if (srcRatio > 1) {
				srcRatio = 1f / srcRatio;
			}
			if (r2 > r1 && s.width <= maxWH && s.height <= maxWH
					&& (Math.abs(disPlayRatio - srcRatio) < 0.11)) {
				r1 = r2;
				max = s;
			}
			Log.e("JYFirst", "SupporteW: " + s.width);
			Log.e("JYFirst", "SupporteH: " + s.height);
		}
		if (max == null) {
			for (Camera.Size s : list) {
				float r2 = getRatio(s, w, h);
				float srcRatio = (s.height * 1.0f) / (s.width * 1.0f);
				if (srcRatio > 1) {
					srcRatio = 1f / srcRatio;
				}
				if (r2 > r1 && (Math.abs(disPlayRatio - srcRatio) < 0.11)) {
					r1 = r2;
					max = s;
				}
			}
		}
		if (max != null) {
			Log.e("JYFirst", "bmpWidth: " + max.width);
			Log.e("JYFirst", "bmpHeight: " + max.height);
		} else {
			Log.e("JYFirst", "proper is null");
		}
		return max;
	}

	@Override
	public void openCamera(int id) {
		// A second call while a camera is already open does nothing.
		if (mCamera == null) {
			// 修改为自适应，无论哪个摄像头是坏的，都能自动切换=。=!!
			try {
				// Camera.open(id) throws if the id is invalid or the camera is busy; the fallback
				// then tries the default camera, and a second failure leaves mCamera null.
				mCamera = Camera.open(id);
				mId = id;
			} catch (Exception e) {
				try {
					mCamera = Camera.open();
					mId = 0;
				} catch (Exception e1) {
				}
			}
			Log.i(TAG, "JXT mCamera = " + mCamera);
			if (mCamera != null) {
				// Builds the cached parameters only; nothing reaches the driver until
				// invalidateParameters runs.
				_setParameters();
				mError = 0;
				mCamera.setErrorCallback(mErrHandler);
			}
		}
	}

	@Override
	public void closeCamera() {
		// Errors from stopPreview are swallowed so that release still happens.
		try {
			stopPreview();
		} catch (RuntimeException e) {
			Log.i(TAG, "Error for stopPreview in closeCamera");
		}
		if (mCamera != null)
			mCamera.release();
		mCamera = null;
	}

	@Override
	@SuppressLint("NewApi")
	public void startPreview(SurfaceTexture texture, ImageCallBack ic) {
		long starttime = System.currentTimeMillis();
		// Ignored when closed or already previewing. The texture and callback are kept so that
		// _resetPreviewStatus can rebuild preview after a capture.
		if (mCamera != null && !mPreviewOpen) {
			mTexture = texture;
			mCallBack = ic;
			if (mTexture != null) {
				try {
					mCamera.setPreviewTexture(mTexture);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			_resetPreviewStatus();
			mPreviewOpen = true;
			long elapsedTime = System.currentTimeMillis() - starttime;
			Log.e("Fuckfuck", "startPreview: " + elapsedTime);
		}
	}

	@Override
	public void stopPreview() {
		if (mCamera == null) {
			Log.i("JXT", "Error in stopPreview, not open!!! JXT");
		} else if (mPreviewOpen) {
			// The callback is cleared before stopping so no frame arrives afterwards. The arrays
			// are dropped so the next start allocates them for the current preview size.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewOpen = false;
			mFrameBufferFront = null;
			mFrameBufferBack = null;
		}
	}

	@Override
	public void invalidate() {
	}

	/**
	 * NV21 needs 12 bits per pixel: a w*h luma plane plus a w*h/2 interleaved chroma plane.
	 * Example: 1280x720 gives 921600 + 460800 = 1382400 bytes. Arrays are only allocated when
	 * null, so a size change takes effect after stopPreview has cleared them.
	 */
	private void _refreshCache(int w, int h) {
		if (mFrameBufferFront == null) {
			mFrameBufferFront = new byte[w * (h + (h / 2))];
		}
		if (mFrameBufferBack == null) {
			mFrameBufferBack = new byte[w * (h + (h / 2))];
		}
	}

	@SuppressLint("NewApi")
	private void _resetPreviewStatus() {
		invalidateParameters();
		mCamera.stopPreview();
		if (mCallBack != null) {
			int width = mCamera.getParameters().getPreviewSize().width;
			int height = mCamera.getParameters().getPreviewSize().height;
			_refreshCache(width, height);
			// Only one array is queued at a time. Each frame swaps roles and queues the other
			// array before the filled one (data) goes to the callback, so the camera always has a
			// buffer to write into.
			mCamera.addCallbackBuffer(writeBuffer());
			mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					swapBuffers();
					mCamera.addCallbackBuffer(writeBuffer());
					// Size and format come from the cached mParameters, where invalidateParameters
					// has set NV21.
					int w = mParameters.getPreviewSize().width;
					int h = mParameters.getPreviewSize().height;
					int format = mParameters.getPreviewFormat();
					mCallBack.onHandle(data, w, h, format);
				}
			});
		}
		// During a capture the picture callback restarts preview itself, on the handler thread.
		if (!mIsTakingPicture.get()) {
			mCamera.startPreview();
		}
	}

	private Camera.Parameters mParameters;
	private Camera.ErrorCallback mErrHandler = new Camera.ErrorCallback() {
		@Override
		public void onError(int error, Camera camera) {
			mError = error;
		}
	};

	/**
	 * If getParameters fails, the camera is released and mCamera left null. 50 Hz antibanding is
	 * chosen only when listed, and a 0x0 thumbnail size asks for no embedded JPEG thumbnail.
	 */
	private void _setParameters() {
		Camera.Parameters param;
		try {
			param = mCamera.getParameters();
		} catch (Exception e) {
			mCamera.release();
			mCamera = null;
			return;
		}
		List<String> supportAnti = param.getSupportedAntibanding();
		if (supportAnti != null) {
			if (supportAnti.contains("50hz")) {
				param.setAntibanding("50hz");
			}
		}
		param.setJpegQuality(100);
		Camera.getCameraInfo(mId, mCameraInfo);
		param.setJpegThumbnailSize(0, 0);
		mParameters = param;
	}

	/**
	 * Example: on a 1080x1920 screen, a tap at (540, 0) with r = 100 gives the rectangle (-100,
	 * -1100, 100, -900), whose top is clamped to -1000. The rectangle is then rotated by 360 minus
	 * the sensor orientation about the origin. Because the range is symmetric about the origin,
	 * quarter turns keep it inside ±1000.
	 */
	private List<Camera.Area> _computeAreas(int x, int y, int r) {
		List<Camera.Area> areas = new ArrayList<Camera.Area>();
		// 把(0到屏幕 width/height)的坐标映射到(-1000到1000)中
		float fx = ((float) x / (float) DisplayUtil.getScreenWidth()) * 2000 - 1000;
		float fy = ((float) y / (float) DisplayUtil.getScreenHeight()) * 2000 - 1000;
		float fr = r;
		RectF rectf = new RectF(fx - fr, fy - fr, fx + fr, fy + fr);
		// 不能有出界位置
		rectf.left = rectf.left < -1000 ? -1000 : rectf.left;
		rectf.top = rectf.top < -1000 ? -1000 : rectf.top;
		rectf.right = rectf.right > 1000 ? 1000 : rectf.right;
		rectf.bottom = rectf.bottom > 1000 ? 1000 : rectf.bottom;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mId, cameraInfo);
		Matrix m = new Matrix();
		m.reset();
		m.preRotate(360 - cameraInfo.orientation, 0, 0);
		m.mapRect(rectf);
		Rect rect = new Rect();
		rectf.round(rect);
		areas.add(new Camera.Area(rect, 1));
		return areas;
	}

	@Override
	@SuppressLint("NewApi")
	public void focus(final FocusCallBack acb, int x, int y, int r) {
		if (mCamera != null && mPreviewOpen) {
			// Any pending autofocus is cancelled before a new one is started.
			mCamera.cancelAutoFocus();
			// This is the same object as mParameters, so the areas set below stay in the cache and
			// are written again by every later invalidateParameters.
			Camera.Parameters parameters = mParameters;
			Camera.AutoFocusCallback cb = new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(final boolean success,
						final Camera camera) {
					if (acb != null)
						acb.onHandle(success);
				}
			};
			// A negative radius means plain autofocus with no areas, and only when the cached
			// flash mode is off or unset.
			if (r < 0) {
				String mode = mParameters.getFlashMode();
				invalidateParameters();
				// autofocus only when the flash is off or unknown
				if ((mode == null) || mode.equals("off")) {
					mCamera.autoFocus(cb);
				}
			} else {
				List<Camera.Area> areas = _computeAreas(x, y, r);
				if (parameters.getMaxNumMeteringAreas() > 0) {
					parameters.setMeteringAreas(areas);
				}
				// With no callback, the areas are only applied and no autofocus runs. Without
				// focus-area support, autofocus still runs, limited only by the metering areas.
				if (acb == null) {
					invalidateParameters();
				} else if (parameters.getMaxNumFocusAreas() <= 0) {
					invalidateParameters();
					mCamera.autoFocus(cb);
				} else {
					parameters.setFocusAreas(areas);
					invalidateParameters();
					mCamera.autoFocus(cb);
				}
			}
		}
	}

	@Override
	public void getParameter(Parameter info) {
		info.valid = mCamera != null;
		info.error = mError;
		if (mCamera != null) {
			Camera.CameraInfo cinfo = new Camera.CameraInfo();
			Camera.getCameraInfo(mId, cinfo);
			info.degree = cinfo.orientation;
			if (mCamera != null) {
				info.flipH = cinfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
				Camera.Parameters p = mParameters;
				if (p == null) {
					info.valid = false;
					return;
				}
				info.previewWidth = p.getPreviewSize().width;
				info.previewHeight = p.getPreviewSize().height;
				info.flash = mapFromString(p.getFlashMode());
				Log.i(TAG, "JXT getParameter previewsize is "
						+ info.previewWidth + " X " + info.previewHeight);

				// Only auto, off and on are reported, each once, in the order supported. Example:
				// ["off","auto","torch","on"] gives [1, 0, 2]. supportFlash stays null when none
				// of the three is supported.
				List<String> flashmodes = p.getSupportedFlashModes();
				info.supportFlash = null;
				if (flashmodes != null && flashmodes.size() > 0) {
					ArrayList<Integer> flashmodes_map = new ArrayList<Integer>();

					for (int i1 = 0; i1 < flashmodes.size(); i1++) {
						int v = mapFromString(flashmodes.get(i1));
						if (-1 != v && !flashmodes_map.contains(v)) {
							flashmodes_map.add(v);
						}
					}
					int num = flashmodes_map.size();
					if (num >= 1) {
						info.supportFlash = new int[num];
						for (int i1 = 0; i1 < flashmodes_map.size(); i1++) {
							info.supportFlash[i1] = flashmodes_map.get(i1);
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the requested flash mode only if the camera lists it, forces NV21 preview, and
	 * pushes the whole cache. On a RuntimeException, including a rejected setParameters, the cache
	 * is reloaded from the camera and the pending changes are discarded.
	 */
	private void invalidateParameters() {
		try {
			String mode = mapToString(mInfo.flash);
			if (mode != null && mParameters.getSupportedFlashModes() != null)
				if (mParameters.getSupportedFlashModes().contains(mode))
					mParameters.setFlashMode(mode);
			mParameters.setPreviewFormat(ImageFormat.NV21);
			mCamera.setParameters(mParameters);
		} catch (RuntimeException e) {
			Log.i(TAG, "SetParameters Error : " + e);
			mParameters = mCamera.getParameters();
		}
	}

	@Override
	public void setParameter(Parameter info, boolean invalidate) {
		mInfo = info;
		if (mCamera != null) {
			Camera.Parameters p = mParameters;
			if (info.maxPictureSize > 0) {
				_setSize(p, info.maxPictureSize);
			}
			if (invalidate) {
				invalidateParameters();
			}
		}
	}

	/**
	 * Example: on a 1080x1920 screen the JPEG target is 1620x2880 within a 4000-style square bound
	 * of maxPictureSize, and preview targets 1080x1920 within 1280 by 1080*1280/1920 = 720.
	 * Neither size is set unless both are found.
	 */
	private void _setSize(Camera.Parameters p, int maxPictureSize) {
		Camera.Size jpegsize = getOptimizeSize(p.getSupportedPictureSizes(),
				DisplayUtil.getScreenWidth() * 3 / 2,
				DisplayUtil.getScreenHeight() * 3 / 2, maxPictureSize);
		Camera.Size previewSize = getOptimizeSize(p.getSupportedPreviewSizes(),
				DisplayUtil.getScreenWidth(),
				DisplayUtil.getScreenHeight(),
				1280,
				DisplayUtil.getScreenWidth() * 1280
						/ DisplayUtil.getScreenHeight());
		if (jpegsize != null && previewSize != null) {
			p.setPictureSize(jpegsize.width, jpegsize.height);
			p.setPreviewSize(previewSize.width, previewSize.height);
			Log.i(TAG, "size  setPictureSize jpegsize.width=: "
					+ jpegsize.width + ", jpegsize.height=: "
					+ jpegsize.height);
			Log.i(TAG, "size  setPreviewSize previewSize.width=: "
					+ previewSize.width + ", previewSize.height=: "
					+ previewSize.height);
		}
	}

	private int getScreenWidth() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager
				.getDefaultDisplay().getWidth();
	}

	private int getScreenHeight() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager
				.getDefaultDisplay().getWidth();
	}

	/**
	 * Any code other than 0, 1 or 2 gives null, and invalidateParameters then leaves the flash
	 * mode unchanged.
	 */
	private String mapToString(int info_id) {
		String s = null;
		switch (info_id) {
		case 0:
			s = Camera.Parameters.FLASH_MODE_AUTO;
			break;
		case 1:
			s = Camera.Parameters.FLASH_MODE_OFF;
			break;
		case 2:
			s = Camera.Parameters.FLASH_MODE_ON;
			break;
		default:
		}

		return s;
	}

	private int mapFromString(String s) {
		// Comparing from the constants makes a null mode map to -1 instead of throwing.
		return Camera.Parameters.FLASH_MODE_AUTO.equals(s) ? 0
				: Camera.Parameters.FLASH_MODE_OFF.equals(s) ? 1
						: Camera.Parameters.FLASH_MODE_ON.equals(s) ? 2 : -1;
	}

	@Override
	public Info getInfo() {
		Info info = new Info();
		// Reads only the camera count, so it works without an open camera.
		info.mCameraNumber = Camera.getNumberOfCameras();
		return info;
	}

	@Override
	public void quit() {
		// quitSafely exists from API 18 and still runs messages already due while dropping delayed
		// ones; quit drops everything pending.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mHandlerThread.quitSafely();
		} else {
			mHandlerThread.quit();
		}
	}

	@Override
	public void openFlashLight() {
		try{
			// Reads fresh parameters rather than the cache, so a later invalidateParameters can
			// replace the torch mode with the flash mode from mInfo. Failures, including a closed
			// camera, are only printed.
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void closeFlashLight() {
		try{
			Camera.Parameters parameter = mCamera.getParameters();
			parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private Camera.PictureCallback mTakePictureCallBack;

	// 前置摄像头或系统音量为0时不播放快门声
	private Runnable mForceTakePicture = new Runnable() {

		@Override
		public void run() {
			// Runs either directly from takePicture or on the handler thread after the 5 s
			// timeout.
			mCamera.cancelAutoFocus();
			boolean shutterSoundDisabled = mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			if (mAudioManager != null) {
				try {
					shutterSoundDisabled |= (mAudioManager
							.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty ShutterCallback is passed only when sound is allowed; otherwise all three
			// callbacks except the JPEG one are null.
			if (!shutterSoundDisabled)
				mCamera.takePicture(new Camera.ShutterCallback() {
					@Override
					public void onShutter() {
					}
				}, null, mTakePictureCallBack);
			else
				mCamera.takePicture(null, null, mTakePictureCallBack);
		}
	};

	@Override
	public void takePicture(final ImageCallBack imageCallBack) {
		if (mCamera == null) {
			Log.i("JXT", "Error in takePicture, not open!!! JXT");
		} else if (!mPreviewOpen) {
			Log.i("JXT", "Error in takePicture, not mPreviewOpen!!! JXT");
		} else {
			mIsTakingPicture.set(true);
			invalidateParameters();
			Camera.PictureCallback pic_callback = new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(final byte[] data,
						final Camera camera) {
					try {
						_resetPreviewStatus();
					} catch (RuntimeException e) {
						Log.i("JXT",
								"Error in takePicture, reStart preview failed!!! JXT, e = "
										+ e);
						// If preview cannot be rebuilt, one more startPreview is tried on the
						// handler thread a second later.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									mCamera.startPreview();
								} catch (RuntimeException e) {
									Log.e("JXT",
											"Error in takePicture, reStart preview failed!!! JXT, e = "
													+ e);
								}
							}
						}, 1000);
					}
					mPreviewOpen = true;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The JPEG bytes are passed with 1 as width, data.length as height and
							// 0 as format.
							imageCallBack.onHandle(data, 1, data.length, 0);
							mIsTakingPicture.set(false);
							Camera cam = mCamera;
							// Preview is restarted only when the context is an Activity that is
							// not finishing.
							if (cam != null && mContext != null
									&& mContext instanceof Activity
									&& !((Activity) mContext).isFinishing()) {
								cam.startPreview();
							}
						}
					});
				}
			};
			mPreviewOpen = false;
			mTakePictureCallBack = pic_callback;
			mCamera.cancelAutoFocus();
			// MI 3: autofocus before taking the picture, forced after 5s
			if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mParameters.getFocusMode())
					&& !Camera.Parameters.FLASH_MODE_OFF.equals(mParameters.getFlashMode())
					&& Build.MODEL.equals("MI 3")) {
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						// Removes the fallback so that a focus result arriving in time leads to a
						// single capture.
						mHandler.removeCallbacks(mForceTakePicture);
						mCamera.takePicture(null, null, mTakePictureCallBack);
					}
				});
				mHandler.postDelayed(mForceTakePicture, 5000);
			} else
				mForceTakePicture.run();
		}
	}
}
