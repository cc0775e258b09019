/*
 * Drives a camera preview with live filters, stickers and blur, and exposes it through
 * IVideoPopAction for preview control, photo capture and video recording. The constructor inflates
 * the layout and creates the preview. initialize() must run before the other calls: it places the
 * preview in its container, sets up the page indicator and picks the default media folders.
 * Recording hands a new encoder to the renderer on the GL thread, and the encoder's callbacks come
 * back through recodingListener, which reposts them to the UI thread for the caller's listener.
 * Photos are taken through the executor, saved as JPEG files and then handed back on the UI
 * thread.
 */
package com.in66.inchat.topic.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.in66.inchat.delegate.widget.videopop.IVideoPopAction;
import com.in66.inchat.delegate.widget.videopop.VideoPreviewOld;
import com.in66.inchat.delegate.widget.videopop.executor.PhotoExecutor;
import com.in66.inchat.lib.widget.indicator.CirclePageIndicator;
import com.in66.inchat.topic.R;
import com.bellaza.glrender.BaseGPUImageRender;
import com.bellaza.imageprocessor.record.HardwareEncoder;
import com.bellaza.imageprocessor.record.IRecorder;
import com.bellaza.infashion.common.base.animation.interpolator.Cubic;
import com.bellaza.infashion.invideo.filter.BeanInput;
import com.bellaza.infashion.invideo.filter.InputAdapter;
import com.bellaza.infashion.invideo.imageprocess.gpu.StickerGPUImageRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoEditView implements IVideoPopAction, View.OnTouchListener,
		VideoPreviewOld.OnVideoPreviewChangedListener {
	private static final String TAG = VideoEditView.class.getSimpleName();

	private ViewGroup mContainer;
	private TextView mTvFilterName;
	private LayoutInflater mInflate;
	private View mContentView;
	private VideoPreviewOld mVideoPreView;
	private Context mContext;
	private ImageView ivNoFace;
	private CirclePageIndicator mIndicator;
	private ViewPager mViewPager;
	private InputAdapter mAdapter;
	private PhotoExecutor mExecutor;
	private IVideoPopAction.RecodingListener listener;
	private long faceAnimStartTime;
	private IRecorder recorder;
	/**
	 * Written from the caller's thread in onHandleNoFace and from the UI thread when the hint
	 * animation ends, so it is volatile to keep both threads in step.
	 */
	private volatile boolean isInFaceAnimation = false;
	/**
	 * Set by cancelRecord before the recorder stops, and read in onVideoComplete to decide whether
	 * to delete the file or report it.
	 */
	private volatile boolean isRecordCanceled = false;

	/**
	 * The context must be an Activity, because later code casts it to post work with runOnUiThread
	 * and to build the InputAdapter. The layout is inflated with no parent, so the caller must
	 * attach getContentView() itself.
	 */
	public VideoEditView(Context context) {
		mContext = context;
		mInflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mExecutor = new PhotoExecutor();
		mContentView = mInflate.inflate(R.layout.layout_video_edit, null,
				false);
		mVideoPreView = new VideoPreviewOld(mContext);
		mTvFilterName = (TextView) mContentView
				.findViewById(R.id.tv_video_filter_name);
	}
	
	private void fadeAnim(){
		// Alpha is reset to 1 first, so a fade that is still running starts again from fully
		// visible when the page changes quickly.
		mTvFilterName.setAlpha(1);
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(
                "alpha", 1, 0f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                mTvFilterName, pvhAlpha);
		animator.setInterpolator(Cubic.INOUT);
		animator.setDuration(2000).start();
	
	}

	/**
	 * 获取拍摄文件名<br>
	 *
	 * @param video 是否为获取视频录制文件名
	 */
	final public String getCaptureFile(boolean video, String prefixName) {
		// The name is a timestamp in yyyy_MM_dd_HHmmss form followed directly by prefixName, such
		// as ".mp4". Two captures in the same second get the same path. The folder comes from
		// setMediaPath, so it is null until initialize() or setMediaPath has run.
		CharSequence pre = DateFormat.format("yyyy_MM_dd_HHmmss", new Date());
		File path = new File(video ? mediaVideoPath : mediaPhotoPath);
		path.mkdirs();
		File fileName = new File(path.getAbsolutePath(), pre
				+ prefixName);
		return fileName.toString();
	}

	public View getContentView() {
		return mContentView;
	}

	public void setOnPageSelectedListener(
			final VideoPreviewOld.OnPageSelectedListener listener) {
		// The caller's listener runs first, and then the filter name for the new page is shown and
		// faded out.
		VideoPreviewOld.OnPageSelectedListener proxy = new VideoPreviewOld.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int pos, int currentMode) {
				listener.onPageSelected(pos, currentMode);
				String displayName = mVideoPreView
						.getFilterDisplayName(pos);
				mTvFilterName.setText(displayName);
				fadeAnim();
			}
		};
		if (null != mVideoPreView) {
			mVideoPreView.setOnPageSelectedListener(proxy);
		}
	}

	/**
	 * The preview must be initialized before the indicator reads mVideoPreView.mCurrentPage. The
	 * loop adds eight empty BeanInput items, which gives the pager eight pages and the indicator
	 * eight dots. The default media folders are the public Movies and Pictures folders, and a
	 * later setMediaPath call replaces them.
	 */
	public void initialize() {
		mContainer = (ViewGroup) mContentView
				.findViewById(R.id.container_preview);
		mVideoPreView.setVideoPreviewChangedListener(this);
		mVideoPreView.initialize(mContainer, true);

		// 处理指示器
		ivNoFace = (ImageView) mContentView.findViewById(R.id.iv_hint_no_face);
		mIndicator = (CirclePageIndicator) mContentView
				.findViewById(R.id.indicator_video_process);
		mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_video_process);
		mAdapter = new InputAdapter((Activity) mContext);
		List<BeanInput> items = new ArrayList<BeanInput>();
		for (int i = 0; i < 8; i++) {
			BeanInput item = new BeanInput();
			items.add(item);
		}
		mAdapter.setItems(items);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setStrokeWidth(0);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(mVideoPreView.mCurrentPage);
		mIndicator.setOnPageChangeListener(mOnPageChangeListener);

		File cacheDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		cacheDir.mkdirs();
		File captureDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		captureDir.mkdirs();

		this.setMediaPath(cacheDir.getAbsolutePath(),
				captureDir.getAbsolutePath());
	}

	String mediaVideoPath;
	String mediaPhotoPath;

	@Override
	public void setMediaPath(String videoPath, String photoPath) {
		mediaVideoPath = videoPath;
		mediaPhotoPath = photoPath;
	}

	public void onResume() {
		mVideoPreView.onResume();
	}

	public void onPause() {
		mVideoPreView.onPause();
	}

	public void onDestroy() {
		mVideoPreView.onDestroy();
		mExecutor.destroy();
	}

	@Override
	public void switchCamera() {
		mVideoPreView.switchCamera();
	}

	@Override
	public void closeCamera() {
		mVideoPreView.closeCamera();
	}
	/**
	 * Starts the preview only when the camera is not already open, so repeated calls do no harm.
	 * setBlurEnabled relies on this to make sure the preview is running.
	 */
	@Override
	public void startCameraPreview() {
		if (!mVideoPreView.isCameraOpen()){
			mVideoPreView.startPre();
		}
	}
	
	@Override
	public void stopCameraPreview() {
		if (mVideoPreView.isCameraOpen()){
			mVideoPreView.stopPre();
		}
	}

	@Override
	public void reopenCamera() {
		mVideoPreView.reopenCamera();
	}

	public void requestGLView() {
		mVideoPreView.requestGLView();
	}

	/**
	 * Only ACTION_UP does anything: it centres the blur at the point where the finger lifted, with
	 * radius 100. Returning false leaves the event unconsumed, so other handlers still receive it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			break;
		}
		case MotionEvent.ACTION_UP: {
			mVideoPreView.setBlurParams(ev.getX(), ev.getY(), 100);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			break;
		}
		}
		return false;
	}

	/**
	 * Shows the no-face hint at most once at a time. The flag is set before the UI post, so calls
	 * that arrive before the animation starts are dropped. elsTime is below zero only when the
	 * clock now reads earlier than the last start. The hint fades from 1 to 0 over 800 ms, then it
	 * is hidden and the flag is cleared so the next call can show it again.
	 */
	@Override
	public void onHandleNoFace() {
		long curTime = System.currentTimeMillis();
		long elsTime = curTime - faceAnimStartTime;
		if (isInFaceAnimation){
			return;
		}
		if (elsTime < 0){
			return;
		}
		isInFaceAnimation = true;
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				faceAnimStartTime = System.currentTimeMillis();
				isInFaceAnimation = true;
				ivNoFace.setVisibility(View.VISIBLE);
				ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(ivNoFace, "alpha", 1.0f, 0.0f);
				AnimatorSet animSet = new AnimatorSet();
				animSet.playTogether(alphaAnim);
				animSet.setDuration(800).start();
				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						ivNoFace.setVisibility(View.INVISIBLE);
						isInFaceAnimation = false;
					}
				});
			}
		});
	}

	@Override
	public void enableIndicatorVisiable(boolean isVisiable) {
	}

	/**
	 * Each recording gets a new HardwareEncoder. Recording is switched on in the renderer from the
	 * calling thread, but the encoder is attached and started through queueEvent on the GL thread,
	 * where frames are drawn. The output file name is therefore fixed when the GL thread runs.
	 */
	@Override
	public void startRecord(final long maxMicroSenconds) {
		isRecordCanceled = false;
		recorder = new HardwareEncoder();
		recorder.setRecodingTimeChangeListener(recodingListener);
		final StickerGPUImageRender renderer = mVideoPreView.mGPUImage
				.getRenderer();
		renderer.enableRecoreder(true);
		renderer.getGlSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				if (recorder != null) {
					
					renderer.setRecoder(recorder);
					recorder.start(getCaptureFile(true, ".mp4"), maxMicroSenconds);
				}
			}
		});
	}
	
	@Override
	public void stopRecord() {
		stopVideo(false);
	}

	/**
	 * The cancel flag is set before stop(), so the onVideoComplete that follows can see it and
	 * delete the file. If startRecord has never run, there is no recorder and this does nothing.
	 */
	private void stopVideo(boolean isCancel) {
		if (recorder != null) {
			if (isCancel) {
				isRecordCanceled = true;
			}
			recorder.stop();
		}
	}

	/**
	 * 取消录制：停止录制，视频文件删除，不回调完成
	 */
	@Override
	public void cancelRecord() {
		stopVideo(true);
	}

	public boolean isCameraAvailable() {
		return mVideoPreView.isCameraAvailable();
	}

	@Override
	public void setBlurEnabled(boolean isActive) {
		startCameraPreview();
		mVideoPreView.setBlurEnabled(isActive);
	}

	@Override
	public void setBlurParams(int x, int y, float radius) {
		mVideoPreView.setBlurParams(x, y, radius);
	}

	/**
	 * The executor starts the request, and the renderer then delivers the frame to onPicture. A
	 * bitmap that is not null is written as a JPEG at quality 100 and handed to the caller on the
	 * UI thread. A null bitmap writes nothing and makes no call to onTakePicture. The stream is
	 * closed in finally whether or not the write succeeded.
	 */
	@Override
	public void takeCapture(final BaseGPUImageRender.OnTakePicture onTakePicture) {
		mExecutor.doSaveTask(new Runnable() {
			@Override
			public void run() {
				BaseGPUImageRender.OnTakePicture onPicture = new BaseGPUImageRender.OnTakePicture() {
					@Override
					public void onPictureTaken(final Bitmap bitmap) {
						if (null != bitmap) {
							String fileName = getCaptureFile(false, ".jpeg");
							FileOutputStream out = null;
							try {
								out = new FileOutputStream(fileName);
								bitmap.compress(
										Bitmap.CompressFormat.JPEG, 100, out);
								((Activity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onTakePicture.onPictureTaken(bitmap);
									}
								});
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								// the picture could not be saved: the caller is told, with no picture
								((Activity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onTakePicture.onPictureTaken(null);
									}
								});
							} finally {
								if (out != null) {
									try {
										out.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				};
				mVideoPreView.mGPUImage.getRenderer().takePicture(onPicture);
			}
		});
	}

	@Override
	public void setRecodingListener(IVideoPopAction.RecodingListener listener) {
		this.listener = listener;
	}

	/**
	 * Recorder callbacks are posted to the UI thread. Without a listener every event is dropped,
	 * including the stop that onError would trigger. A cancelled recording's file is deleted and
	 * its completion is not reported.
	 */
	private IRecorder.RecodingListener recodingListener = new IRecorder.RecodingListener() {
		// Passes leftTime and totalTime on unchanged, on the UI thread.
		@Override
		public void onTimeChange(final long leftTime, final long totalTime) {
			if (listener != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onTimeChange(leftTime, totalTime);
					}
				});
			}
		}

		// errorCode is not examined. Every error stops the recording and shows a toast asking the
		// user to turn on the voice recording permission.
		@Override
		public void onError(int errorCode) {
			if (listener != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopRecord();
						Toast.makeText(mContext, "请打开语音录制权限", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		// Deleting a cancelled file happens on the thread the recorder calls from. Only a
		// recording that was not cancelled is reported to the listener, on the UI thread.
		@Override
		public void onVideoComplete(final String videoFilename) {
			if (isRecordCanceled) {
				new File(videoFilename).delete();
			} else if (listener != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onVideoComplete(videoFilename);
					}
				});
			}
		}
	};

	/**
	 * 翻页事件处理
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// Passes the page chosen through the indicator on to the preview, so the preview follows
		// swipes on the pager.
		@Override
		public void onPageSelected(int position) {
			mVideoPreView.onPopPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * The category value is passed straight to the preview as the sticker index.
	 */
	public void switchSticker(int category) {
		mVideoPreView.updateStickerByIndex(category);
	}
}
