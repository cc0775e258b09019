/*
 * Builds the photo-capture screen. It puts a VideoPreview into the preview container and routes
 * the bottom buttons to capture, blur toggle, camera switch, gallery pick and the sticker and
 * filter panels. Sticker and filter pickers report choices back here: they go to the preview, are
 * kept in mPasterId and mFilterId, and are attached to each captured photo handed to
 * mICallback.onNext. Capture takes one of two paths: the preview's own takePictureSuper, or a
 * renderer bitmap written as JPEG on the PhotoExecutor into a timestamped cache file. The host
 * must forward onPause, onResume and onDestroy so the preview, executor and sticker manager are
 * paused or released.
 */
package com.in66.inchat.chat.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.CameraActivity;
import com.in66.inchat.chat.view.LiveFilterView;
import com.in66.inchat.chat.view.LivePasterView;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.sticker.manager.StickerManager2;
import com.in66.inchat.delegate.util.ClickUtil;
import com.in66.inchat.delegate.widget.videopop.VideoPreview;
import com.in66.inchat.delegate.widget.videopop.executor.PhotoExecutor;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.bellaza.lib.cityparty.business.store.SharePreferenceStore;
import com.in66.inchat.lib.view.TouchPointFrameLayout;
import com.bellaza.glrender.BaseGPUImageRender;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateLocal;
import com.bellaza.infashion.invideo.util.PhonePerformTool;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CameraContainer extends DefaultViewContainer {

    /**
     * Name of the preferences file behind mSpStore; it holds the flag recording that the first-run
     * default sticker has been shown.
     */
    public static final String SP_NAME_PASTER_REL = "com.in66.chat.paster";
    private static final String SP_KEY_PASTER_GUIDE = "sp_live_paster_guide";

    private TouchPointFrameLayout mFlCamera;
    private RelativeLayout mRlBottomButton;
    private ViewGroup mContainterPreview;
    private View mVCloseBtn;
    private View mVClearBtn;
    private View mVSwitchCameraBtn;
    private View mVAlbumBtn;
    private View mVPasterBtn;
    private View mVFilterBtn;
    private View mVTakePicBtn;
    private View mVCameraBottom;
    private ImageView mIvHintNoFace;

    /**
     * Either 0 or 1, set by getPhoneLevel before initCameraView hands it to the preview.
     */
    private int mSolutionLevel = 0;

    private PhotoExecutor mExecutor;
    private VideoPreview mVideoPreview;
    private LivePasterView mLivePasterView;
    private LiveFilterView mLiveFilterView;

    /**
     * Press animation for the take-picture button. It is built once in initAnimation and restarted
     * on every tap.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Set on the thread that reports a missing face and cleared on the UI thread when the fade
     * ends, so no-face callbacks arriving mid-fade are dropped instead of stacking animations.
     */
    private volatile boolean isInFaceAnimation = false;
    /**
     * Tracks the clear button's selected state; gotoTakePic reads it to choose the capture path.
     */
    private boolean isInBlurMode = false; // 是否在虚化素材中(模糊与清晰)

    /**
     * Last sticker id and filter source the user picked, both null until a pick. Each PhotoData
     * gets the current values.
     */
    private String mPasterId;
    private String mFilterId;
    private int mScreenWidth;
    private SharePreferenceStore mSpStore;
    /**
     * Read once in initCameraView; writing the store later does not change this field.
     */
    private boolean mIsPasterGuideDone = false;

    private boolean mIsFromAlbum;


    /**
     * The order matters: setListeners and initAnimation use the views that initView looks up.
     */
    public CameraContainer(Context context) {
        super(context);

        initView();
        setListeners();
        setDataToView();
    }

    @Override
    public void initView() {
        mParentView = mLayoutInflater.inflate(R.layout.layout_camera_container, null);
        mFlCamera = (TouchPointFrameLayout) mParentView.findViewById(R.id.fl_camera);
        mRlBottomButton = (RelativeLayout) mParentView.findViewById(R.id.rl_bottom_button);
        mContainterPreview = (ViewGroup) mParentView.findViewById(R.id.container_preview);
        mVCloseBtn = mParentView.findViewById(R.id.iv_close);
        mVClearBtn = mParentView.findViewById(R.id.iv_clear);
        mVSwitchCameraBtn = mParentView.findViewById(R.id.iv_switch);
        mVAlbumBtn = mParentView.findViewById(R.id.iv_album);
        mVPasterBtn = mParentView.findViewById(R.id.iv_paster);
        mVFilterBtn = mParentView.findViewById(R.id.iv_filter);
        mVTakePicBtn = mParentView.findViewById(R.id.iv_take_pic);
        mVCameraBottom = mParentView.findViewById(R.id.fl_camera_bottom);

        mLivePasterView = (LivePasterView) mParentView.findViewById(R.id.live_paster);
        mLiveFilterView = (LiveFilterView) mParentView.findViewById(R.id.live_filter);
        mIvHintNoFace = (ImageView) mParentView.findViewById(R.id.iv_hint_no_face);

        // Must run before initCameraView, which passes mSolutionLevel to the preview's
        // setPhoneLevel.
        getPhoneLevel();
        initCameraView();
    }

    private void getPhoneLevel() {
        // Narrow screens skip the performance check. A 720-pixel-wide screen gets level 0
        // directly; a 1080-pixel screen gets 1 unless PhonePerformTool reports a low-end device.
        if (DisplayUtil.getScreenWidth(mContext) < 800) {
            mSolutionLevel = 0;
        } else {
            mSolutionLevel = PhonePerformTool.isMobileLevelLow() ? 0 : 1;
        }
    }

    /**
     * The flag is inverted: true turns the preview's photo preview mode off, and false turns it
     * on.
     */
    public void setContainerStatus(boolean status) {
        if (mVideoPreview != null) {
            mVideoPreview.setPhotoPreviewMode(!status);
        }
    }

    private void initCameraView() {
        mExecutor = new PhotoExecutor();
        mVideoPreview = new VideoPreview(mContext);
        mVideoPreview.setPhoneLevel(mSolutionLevel);
        mVideoPreview.initialize(mContainterPreview, false);
        mScreenWidth = DisplayUtil.getScreenWidth(mContext);

        mSpStore = new SharePreferenceStore(mContext, SP_NAME_PASTER_REL);
        // Read before the picker listeners are attached, so the first default-sticker callback
        // already sees the stored value.
        mIsPasterGuideDone = mSpStore.getBoolean(SP_KEY_PASTER_GUIDE, false);

        mLivePasterView.setDefaultPasterFetchedListener(new LivePasterView.DefaultPasterFetchedListener() {
            @Override
            public void onDefaultPasterFetched(BeanStickerTemplateLocal local) {
                // After the guide has been shown, or with no default sticker, the sticker is
                // applied with id 0. On first entry it is applied with id 1 and position 1 is
                // highlighted in the picker. The flag is then persisted, so later launches take
                // the id-0 path.
                if (mIsPasterGuideDone || local == null) {
                    mVideoPreview.onPasterSelected(local, 0);
                } else {
                    // 第一次进入，需要展现默认贴纸
                    mVideoPreview.onPasterSelected(local, 1);
                    mLivePasterView.setDataSelection(1);
                    mSpStore.putBoolean(SP_KEY_PASTER_GUIDE, true);
                }
            }
        });

        mLivePasterView.setPasterFetchedListener(new LivePasterView.OnPasterFetchedListener() {
            @Override
            public void onPasterFetched(BeanStickerTemplateLocal local, int pasterId) {
                // The sticker reaches the preview before the analytics post and before the id is
                // recorded.
                mVideoPreview.onPasterSelected(local, pasterId);

                ContentValues cv = new ContentValues();
                // Events carry the session id as group_id in a group chat and as user_id
                // otherwise; the same split recurs in the filter and gallery handlers.
                if (GlobalObject.sIsGroup) {
                    cv.put("group_id", GlobalObject.sSessionId);
                } else {
                    cv.put("user_id", GlobalObject.sSessionId);
                }
                cv.put("paster_id", pasterId);
                BuryPoint.ALL.post(mContext, R.string.um_paizhao_dypaster_select, cv);
                // Kept as text because it travels in PhotoData alongside the filter source string.
                mPasterId = String.valueOf(pasterId);
            }
        });
        mLiveFilterView.setOnFilterChangedListener(new LiveFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(String filterSource, int newColorLutID) {
                // Same order as the sticker listener: preview first, then analytics, then
                // mFilterId.
                mVideoPreview.onFilterSelected(newColorLutID);

                ContentValues cv = new ContentValues();
                if (GlobalObject.sIsGroup) {
                    cv.put("group_id", GlobalObject.sSessionId);
                } else {
                    cv.put("user_id", GlobalObject.sSessionId);
                }
                cv.put("lvjing_id", filterSource);
                BuryPoint.ALL.post(mContext, R.string.um_paizhao_lvjing_select, cv);
                mFilterId = filterSource;
            }
        });
        // The listener is attached before this call, so a change reported through it reaches the
        // preview and mFilterId.
        mLiveFilterView.setFilter("IF_MEIYAN_FILTER");

        mFlCamera.setOnEventListener(new TouchPointFrameLayout.OnEventListener() {
            @Override
            public void onTouchDown(float x, float y) {
                // Touches only move the blur point while the clear button is selected. A press
                // uses a radius of 0.4 of screen width and a tap uses 0.2, truncated to int; on a
                // 1080-pixel screen that is 432 and 216.
                if (mVClearBtn.isSelected()) {
                    mVideoPreview.setBlurParams((int) x, (int) y, (int) (mScreenWidth * 0.4f));

                    ContentValues cv = new ContentValues();
                    cv.put("user_id", GlobalObject.sSessionId);
                    BuryPoint.ALL.post(mContext, R.string.um_paizhao_mohu_lighten, cv);
                }
            }

            @Override
            public void onTouchUp(float x, float y) {

            }

            @Override
            public void onClick(float x, float y) {
                if (mVClearBtn.isSelected()) {
                    mVideoPreview.setBlurParams((int) x, (int) y, (int) (mScreenWidth * 0.2f));

                    ContentValues cv = new ContentValues();
                    cv.put("user_id", GlobalObject.sSessionId);
                    BuryPoint.ALL.post(mContext, R.string.um_paizhao_mohu_lighten, cv);
                }
            }
        });
        // 未检测到人脸时显示淡出提示
        mVideoPreview.setVideoPreviewChangedListener(new VideoPreview.OnVideoPreviewChangedListener() {

            @Override
            public void onHandleNoFace() {
                // Measured from the start of the last fade; faceAnimStartTime is 0 until the first
                // fade runs.
                long duration = System.currentTimeMillis() - faceAnimStartTime;
                if (!isInFaceAnimation && duration >= 0) {
                    // The flag is raised before posting to the UI thread, so further no-face
                    // reports that arrive before the runnable runs are ignored.
                    isInFaceAnimation = true;
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            faceAnimStartTime = System.currentTimeMillis();
                            isInFaceAnimation = true;
                            mIvHintNoFace.setVisibility(View.VISIBLE);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(mIvHintNoFace, "alpha", 1.f, 0.f)
                            );
                            animatorSet.setDuration(800).start();
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Hiding the hint and clearing the flag lets the next
                                    // missing-face report start a new fade.
                                    mIvHintNoFace.setVisibility(View.INVISIBLE);
                                    isInFaceAnimation = false;
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Written on the UI thread when a fade starts and read in the no-face callback.
     */
    private long faceAnimStartTime;

    @Override
    public void setListeners() {
        mVCloseBtn.setOnClickListener(this);
        mVClearBtn.setOnClickListener(this);
        mVSwitchCameraBtn.setOnClickListener(this);
        mVAlbumBtn.setOnClickListener(this);
        mVPasterBtn.setOnClickListener(this);
        mVFilterBtn.setOnClickListener(this);
        mVTakePicBtn.setOnClickListener(this);
        // The dim layer shown behind an open panel is clickable, so tapping it closes the panels.
        mVCameraBottom.setOnClickListener(this);

        // Built once here; gotoTakePic only restarts it.
        initAnimation(mVTakePicBtn);
    }

    @Override
    public void setDataToView() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent sees every click before dispatch by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            goBack();
        } else if (id == R.id.iv_clear) {
            gotoSwitchResolution(v);
        } else if (id == R.id.iv_switch) {
            gotoSwitchCamera();
        } else if (id == R.id.iv_album) {
            gotoAlbum();
        } else if (id == R.id.iv_paster) {
            gotoAddPaster();
        } else if (id == R.id.iv_filter) {
            gotoAddFilter();
        } else if (id == R.id.iv_take_pic) {
            gotoTakePic();
        } else if (id == R.id.fl_camera_bottom) {
            gotoHideBottomView();
        }
    }

    /**
     * Scales the view down to 0.9 and back on both axes over 200 ms. Its click listener is removed
     * while the animation runs and restored to this container at the end, so taps during the
     * bounce are ignored.
     */
    private void initAnimation(final View view) {
        ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f);
        ObjectAnimator zoomOutX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f);
        mAnimatorSet.play(zoomOutY).with(zoomOutX);
        mAnimatorSet.setDuration(200);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setOnClickListener(CameraContainer.this);
            }
        });
    }

    /**
     * Row model shared by the filter and sticker item containers; thumb is a drawable resource id
     * set as the row's background.
     */
    public static class CameraListItem {
        public String name;
        public int thumb;
        public boolean isSelected;
    }

    /**
     * Without a callback the button does nothing, not even the analytics event.
     */
    private void goBack() {
        if (mICallback != null) {
            ContentValues cv = new ContentValues();
            cv.put("user_id", GlobalObject.sSessionId);
            BuryPoint.ALL.post(mContext, R.string.um_paizhao_back, cv);
            mICallback.onExit();
        }
    }

    /**
     * Toggles the button's selected state, which the touch handlers check before moving the blur
     * point. Entering blur mode zeroes the blur parameters until a touch supplies a point and
     * radius.
     */
    private void gotoSwitchResolution(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            mVideoPreview.setBlurEnabled(true);
            isInBlurMode = true;
            mVideoPreview.setBlurParams(0.0f, 0.0f, 0.0f);

            ContentValues cv = new ContentValues();
            cv.put("user_id", GlobalObject.sSessionId);
            BuryPoint.ALL.post(mContext, R.string.um_paizhao_mohu, cv);
        } else {
            mVideoPreview.setBlurEnabled(false);
            isInBlurMode = false;

            ContentValues cv = new ContentValues();
            cv.put("user_id", GlobalObject.sSessionId);
            BuryPoint.ALL.post(mContext, R.string.um_paizhao_qingxi, cv);
        }
    }

    private void gotoSwitchCamera() {
        mVideoPreview.switchCamera();
    }

    private void gotoAlbum() {
        GalleryLauncherConfig galleryLauncherConfig = new GalleryLauncherConfig();
        // The request code marks the returned result as a photo pick; no camera entry is offered
        // inside the gallery.
        galleryLauncherConfig.requestCode = CameraActivity.SELECT_PHOTO_CODE;
        galleryLauncherConfig.galleryRightText = mContext.getString(R.string.camera_complete);
        galleryLauncherConfig.needCameraEntrance = false;
        LauncherFacade.Topic.launcherGallery(mContext, galleryLauncherConfig);

        ContentValues cv = new ContentValues();
        if (GlobalObject.sIsGroup) {
            cv.put("group_id", GlobalObject.sSessionId);
        } else {
            cv.put("user_id", GlobalObject.sSessionId);
        }
        BuryPoint.ALL.post(mContext, R.string.um_paizhao_upload_photo, cv);
    }

    private void gotoAddPaster() {
        // Opening a panel hides the four capture tools and shows the dim layer; gotoHideBottomView
        // reverses it.
        setBottomTool(false);
        mVCameraBottom.setVisibility(View.VISIBLE);
        mLivePasterView.setVisibility(View.VISIBLE);

        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_paizhao_dypaster, cv);
    }

    private void hidePaster() {
        mVCameraBottom.setVisibility(View.GONE);
        mLivePasterView.setVisibility(View.GONE);
        setBottomTool(true);
    }

    private void gotoAddFilter() {
        setBottomTool(false);
        mVCameraBottom.setVisibility(View.VISIBLE);
        mLiveFilterView.setVisibility(View.VISIBLE);

        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_paizhao_lvjing, cv);
    }

    private void hideFilter() {
        mVCameraBottom.setVisibility(View.GONE);
        mLiveFilterView.setVisibility(View.GONE);
        setBottomTool(true);
    }

    /**
     * Closes both panels whichever one is open; setBottomTool(true) runs twice, with the same
     * result.
     */
    private void gotoHideBottomView() {
        hidePaster();
        hideFilter();
    }

    private void setBottomTool(boolean isShow) {
        if (isShow) {
            mVTakePicBtn.setVisibility(View.VISIBLE);
            mVAlbumBtn.setVisibility(View.VISIBLE);
            mVPasterBtn.setVisibility(View.VISIBLE);
            mVFilterBtn.setVisibility(View.VISIBLE);
        } else {
            mVTakePicBtn.setVisibility(View.GONE);
            mVAlbumBtn.setVisibility(View.GONE);
            mVPasterBtn.setVisibility(View.GONE);
            mVFilterBtn.setVisibility(View.GONE);
        }
    }

    private void gotoTakePic() {
        // The animation and analytics event run before the double-click and camera checks, so
        // every tap bounces and logs even when no photo is taken.
        mAnimatorSet.start();

        ContentValues cv = new ContentValues();
        cv.put("user_id", GlobalObject.sSessionId);
        BuryPoint.ALL.post(mContext, R.string.um_paizhao_require, cv);
        // Double-click detection is keyed by the button id.
        if (ClickUtil.isFastDoubleClick(mVTakePicBtn.getId())) {
            return;
        }
        if (!mVideoPreview.isCameraAvailable()) {
            ToastUtil.showTextShort(mContext, "无法打开相机，请检查相机权限");
            return;
        }
        // With mode 0 and blur off the preview captures on its own; in blur mode or any other mode
        // the frame is read back from the GPU renderer instead.
        if (mVideoPreview.getCurrentMode() == 0 && !isInBlurMode) {
            takePictureSuper();
        } else {
            takePicture();
        }
    }

    private void takePictureSuper() {
        mVideoPreview.takePictureSuper(new VideoPreview.TakePicCallback() {
            @Override
            public void onTakePic(boolean isCreate, final String fileName) {
                // Success needs both a created file and a non-empty name. PhotoData is then built
                // and delivered on the UI thread; otherwise a failure toast is shown.
                if (isCreate && !TextUtils.isEmpty(fileName)) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mICallback != null) {
                                CameraActivity.PhotoData data = new CameraActivity.PhotoData();
                                data.fileName = fileName;
                                data.filterId = mFilterId;
                                data.pasterId = mPasterId;
                                data.isFromAlbum = false;
                                mICallback.onNext(data);
                            }
                        }
                    });
                } else {
                    ((BaseActivity) mContext).toastShort("拍照保存失败~请重试");
                }
            }
        });
    }

    private void takePicture() {
        // Runs on the PhotoExecutor and asks the renderer for a bitmap. The callback writes it as
        // a quality-100 JPEG to a new cache path, posts PhotoData to the UI thread and recycles
        // the bitmap. A null bitmap produces no callback.
        mExecutor.doSaveTask(new Runnable() {
            @Override
            public void run() {
                BaseGPUImageRender.OnTakePicture onTakePicture = new BaseGPUImageRender.OnTakePicture() {
                    @Override
                    public void onPictureTaken(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Names have one-second resolution, so two captures in the same second
                            // write to the same file.
                            final String fileFullName = CameraContainer.getCaptureFile(false);
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(fileFullName);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mICallback != null) {
                                            CameraActivity.PhotoData data = new CameraActivity.PhotoData();
                                            data.fileName = fileFullName;
                                            data.filterId = mFilterId;
                                            data.pasterId = mPasterId;
                                            data.isFromAlbum = false;
                                            mICallback.onNext(data);
                                        }
                                    }
                                });

                                // Recycling here does not affect the posted runnable, which only
                                // carries the file path.
                                bitmap.recycle();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                // The stream is closed in finally whether or not the write throws.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                };
                mVideoPreview.mGPUImage.getRenderer().takePicture(onTakePicture);
            }
        });

    }

    @Override
    public void hide() {
        // INVISIBLE keeps the bar's layout space, so the preview does not shift when the bar is
        // hidden and shown.
        mRlBottomButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        mRlBottomButton.setVisibility(View.VISIBLE);
    }

    public void onPause() {
        mVideoPreview.onPause();
    }

    public void onResume() {
        LogUtil.e("BMR", " containter  mVideoPreview= onResume");
        mVideoPreview.onResume();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: base container, shared sticker manager, preview, then the
        // executor that runs capture saves.
        super.onDestroy();

        StickerManager2.getInstance().clear();
        mVideoPreview.onDestroy();
        mExecutor.destroy();
    }

    /**
     * Builds a path in the video or image cache directory named by the current time, as
     * yyyy_MM_dd_HHmmss.jpg. Names have one-second resolution, so two calls in the same second
     * return the same path. The directory is created if absent.
     */
    public static String getCaptureFile(boolean isVideo) {
        final String videoCacheDir = ChatFolder.getVideoCacheDir();
        final String mediaPhotoPath = ChatFolder.getImageCacheDir();
        CharSequence date = DateFormat.format("yyyy_MM_dd_HHmmss", new Date());
        File dir = new File(isVideo ? videoCacheDir : mediaPhotoPath);
        // The return value of mkdirs is ignored, and the path is returned either way; both
        // branches use the .jpg extension.
        dir.mkdirs();
        final File file = new File(dir.getAbsolutePath(), date + ".jpg");
        return file.toString();
    }
}
