/*
 * Runs a face-swap camera screen: a live camera preview sits under a template image, and the user
 * picks the template from a horizontal strip that is filled page by page from a server or by local
 * photos put through pick, edit and crop screens. Choosing a template in onTemplateChanged sets
 * mCurrentFaceTemplate, which the capture button, updateFaceArea, the focus frame and the seek
 * bar's hide callback all read later. For editable templates the user can erase parts of the
 * overlay with a stroke width set by the seek bar. A capture comes back through onPicturetaked,
 * where the camera frame and the overlay are merged into one saved file that is handed to the edit
 * screen. onCreate must call initView before initListener and initData, because those two use the
 * views, adapter and preview it creates.
 */
package com.in66.inchat.chat.activity;

import android.animation.Animator;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.in66.inchat.chat.AnimUtils;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.ChangeFacePhotoAdapter;
import com.in66.inchat.chat.bean.BeanFaceTemplate;
import com.in66.inchat.chat.bean.BeanFaceTemplateList;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.chat.view.ChangeFacePreview;
import com.in66.inchat.chat.view.EraserImageView;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.common.LocalBitmapUtil;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.EventBusUtil;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.view.HorizontalRecyclerView;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click handler, as the adapter's selection callback (onTemplateChanged) and as the
 * preview's capture callback (onPicturetaked).
 */
public class ChangeFacePhotoActivity extends BaseActivity implements View.OnClickListener, ChangeFacePhotoAdapter.onChangeListener, ChangeFacePreview.OnTakePictureListener {

    private static final String TAG = ChangeFacePhotoActivity.class.getSimpleName();

    private View mClose, mSwitchCamera, mIvEraserTip, mTakePhoto,mFocusFace;
    private FrameLayout mPreviewContainer;
    private HorizontalRecyclerView mHrvTemplate;
    private ChangeFacePhotoAdapter mTemplateAdapter;
    /**
     * Holds only server templates: first page replaces it, later pages append, while local
     * templates from the crop screen go only into the adapter.
     */
    private ArrayList<BeanFaceTemplate> mCurrentTemplateList;
    /**
     * Stays null until the adapter reports a selection; the capture button checks for that and
     * shows a toast instead.
     */
    private BeanFaceTemplate mCurrentFaceTemplate;
    private ChangeFacePreview mPreview;

    private LinearLayoutManager mLinearLayoutManager;
    private EraserImageView mIvChangeFace;
    private SeekBar mSeekBar;
    private View mEraserBack;
    /**
     * Seek bar progress maps linearly onto 20..60 through getStrokeWidth, so DEFAULT_PROGRESS of
     * 50 gives a stroke width of 40.
     */
    private static final int MIN_STROKE_WIDTH = 20;
    private static final int MAX_STROKE_WIDTH = 60;
    private static final int DEFAULT_PROGRESS = 50;

    private ViewGroup mLayoutHelp;

    private ViewGroup mSeekBarLayout;
    /**
     * Full pixel height of the seek bar area, 54dp converted in initView; the show and hide
     * animations run between 0 and this value.
     */
    private int SEEK_BAR_LAYOUT_HEIGHT;
    private static final int DURATION_ANIMATOR = 300;
    private static final int DEFAULT_SELECT_POSITION = 0;
    /**
     * Paging cursor: id of the last item of the latest non-empty page, sent as last_id on every
     * request after the first.
     */
    private String mLastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_face_photo);
        // Registered for the whole activity lifetime so a LocalTemplateEvent can close this
        // screen; unregistered in onDestroy.
        EventBusUtil.register(this);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
        // Lets the camera preview release its resources after the activity has torn down.
        mPreview.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPreview.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the camera preview before the activity's own pause, mirroring onResume, which
        // resumes it after.
        mPreview.onPause();
        super.onPause();
    }


    /**
     * Created lazily by showLoading on first use.
     */
    private ShowSthUtil mShowSthUtil;

    private void initData() {
        mCurrentTemplateList = new ArrayList<>();
        // Requests the first page without a cursor; the progress set afterwards reaches the eraser
        // through mLocalSeekBarChangeListener when it changes the value.
        getFaceTemplateList(true);
        mSeekBar.setProgress(DEFAULT_PROGRESS);
    }

    private void getFaceTemplateList(final boolean isFirst){
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST,"api/v130/comic/face-template-list");
        // The first page is requested without last_id, so it always starts from the beginning of
        // the list.
        if(!isFirst){
            task.putParam("last_id",mLastId);
        }
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) { // 根据不同的返回对象进行处理
                final BeanFaceTemplateList beanFaceTemplateList = (BeanFaceTemplateList) object;
                if (beanFaceTemplateList != null) {
                    if (HttpUtil.isSucc(beanFaceTemplateList.code)) {
                        // A null, failed or empty response leaves the list, the adapter and
                        // mLastId untouched, so a later request repeats the same cursor.
                        if(beanFaceTemplateList.data != null && !beanFaceTemplateList.data.isEmpty()){
                            mLastId = beanFaceTemplateList.data.get(beanFaceTemplateList.data.size() - 1).id;
                            // A first page replaces earlier data; later pages append, and the
                            // adapter gets the same flag so it can do the same.
                            if(isFirst){
                                mCurrentTemplateList.clear();
                            }
                            mCurrentTemplateList.addAll(beanFaceTemplateList.data);
                            mTemplateAdapter.addItems(beanFaceTemplateList.data, isFirst);
                            // Selects position 0 after every non-empty page, appended pages
                            // included.
                            mTemplateAdapter.changeSelected(DEFAULT_SELECT_POSITION);
                        }
                    }
                }
            }

            @Override
            public void doFailure(int responseCode, String reponse) {
                // Failure only shows a toast; no retry is made.
                showToast(getString(R.string.change_face_get_face_template_list_error));
            }
        });
        task.excute(BeanFaceTemplateList.class);
    }

    private void initView() {
        mClose = findViewById(R.id.iv_close);
        mSwitchCamera = findViewById(R.id.iv_switch);
        mIvEraserTip = findViewById(R.id.iv_eraser_tip);
        mTakePhoto = findViewById(R.id.iv_change_face_photo);
        mFocusFace = findViewById(R.id.iv_focus_face);
        mPreviewContainer = (FrameLayout) findViewById(R.id.camera_preview_layout_interal);
        mIvChangeFace = (EraserImageView) findViewById(R.id.iv_change_face);
        mLayoutHelp = (ViewGroup) findViewById(R.id.layout_help);

        mTemplateAdapter = new ChangeFacePhotoAdapter(this);
        mTemplateAdapter.setOnChangeListener(this);
        mHrvTemplate = (HorizontalRecyclerView) findViewById(R.id.choose_template_recyclerview);
        // A horizontal linear layout turns the recycler view into the single-row template strip.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHrvTemplate.setLayoutManager(mLinearLayoutManager);
        mHrvTemplate.setAdapter(mTemplateAdapter);
        mHrvTemplate.setHorizontalScrollBarEnabled(false);


        mPreview = new ChangeFacePreview(this);
        // The preview attaches itself to the container, and its capture results come back to this
        // activity's onPicturetaked.
        mPreview.initialize(mPreviewContainer);
        mPreview.setTakePictureListener(this);

        mSeekBarLayout = (ViewGroup) findViewById(R.id.seek_bar_layout);
        mSeekBar = (SeekBar) findViewById(R.id.change_face_eraser_seek_bar);
        mEraserBack = findViewById(R.id.change_face_eraser_back);

        SEEK_BAR_LAYOUT_HEIGHT = DisplayUtil.dip2px(this , 54);

        String url = LoginPrefs.getInstance(ChangeFacePhotoActivity.this).getInitialData().getCartoon_instructions_page_url();
        // The help entry is hidden when no instructions page URL is configured;
        // gotoChangeFaceUsage checks the URL again on click.
        if(TextUtils.isEmpty(url)){
            mLayoutHelp.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        mClose.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mIvEraserTip.setOnClickListener(this);
        mLayoutHelp.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mLocalSeekBarChangeListener);
        mEraserBack.setOnClickListener(this);
        mIvChangeFace.setEraserListener(new EraserImageView.EraserListener() {
            // The listener is set once, so this flag makes the first erase move report its event
            // only once per activity instance.
            public boolean moved=false;
            @Override
            public void onEraserDown() {
            }

            @Override
            public void onEraserMove() {
                if(!moved){
                    BuryPoint.TD.onEvent(ChangeFacePhotoActivity.this,R.string.um_changeface_upload_select_next_tm);
                    BuryPoint.In.post(ChangeFacePhotoActivity.this,R.string.um_changeface_upload_select_next_tm);
                    moved = true;
                }
            }

            @Override
            public void onEraserUp() {
            }
        });
    }

    /**
     * Created by the field initializer when the activity is constructed, so it already exists when
     * initListener attaches it.
     */
    private SeekBar.OnSeekBarChangeListener mLocalSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int strokeWidth = getStrokeWidth(progress);
            if (mIvChangeFace != null) {
                mIvChangeFace.setStrokeWidth(strokeWidth);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private int getStrokeWidth(int progress) {
        // (60 - 20) * progress / 100.0f + 20, truncated: progress 0 gives 20, 50 gives 40, 100
        // gives 60, and 33 gives 13.2 + 20 = 33.
        return (int) ((MAX_STROKE_WIDTH - MIN_STROKE_WIDTH) * progress / 100.0f + MIN_STROKE_WIDTH);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_switch) {
            BuryPoint.TD.onEvent(this, R.string.um_changeface_sx_click);
            BuryPoint.In.post(this, R.string.um_changeface_sx_click);
            mPreview.switchCamera();
        } else if (id == R.id.iv_change_face_photo) {
            if(mCurrentFaceTemplate == null){
                showToast(getString(R.string.chat_template_has_not_load));
            }else{
                // Editable (local) templates and server templates report the capture under
                // different event ids.
                if(mCurrentFaceTemplate.editable){
                    BuryPoint.TD.onEvent(this, R.string.um_changeface_upload_select_next_paizhao);
                    BuryPoint.In.post(this, R.string.um_changeface_upload_select_next_paizhao);
                }else{
                    BuryPoint.TD.onEvent(this, R.string.um_changeface_paizhao);
                    BuryPoint.In.post(this, R.string.um_changeface_paizhao);
                }
                // The captured picture arrives later through onPicturetaked.
                mPreview.takeCapture();
            }

        } else if (id == R.id.change_face_eraser_back) {
            BuryPoint.TD.onEvent(this, R.string.um_changeface_upload_select_next_cx);
            BuryPoint.In.post(this, R.string.um_changeface_upload_select_next_cx);
            // Undoes the latest eraser stroke on the template overlay.
            mIvChangeFace.pathRollback();
        } else if (id == R.id.iv_eraser_tip) {
            // Once dismissed, the tip does not return, because checkShowEraserTip has already set
            // hasShowed.
            mIvEraserTip.setVisibility(View.GONE);
        } else if (id == R.id.layout_help) {
            gotoChangeFaceUsage();
        }

    }

    private void gotoChangeFaceUsage(){
        // The URL is read again at click time rather than reusing the one checked in initView.
        String url = LoginPrefs.getInstance(ChangeFacePhotoActivity.this).getInitialData().getCartoon_instructions_page_url();
        if(!TextUtils.isEmpty(url)){
            LauncherFacade.WebView.launcherWebView(this,url,false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as from a cancelled pick or crop, is ignored.
        if(data == null){
            return;
        }
        // Two stages: a finished gallery edit on a pick request opens the crop screen, and a
        // successful crop result becomes a new local template.
        if (resultCode == GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE) {
            String filepath = data.getStringExtra("_saved_photo__edit_photo_infopath");
            if (requestCode == ConstantsDelegate.Value.REQUEST_PHOTO_PICK) {
                BuryPoint.TD.onEvent(this,R.string.um_changeface_upload_select);
                BuryPoint.In.post(this,R.string.um_changeface_upload_select);

                Intent intent = new Intent(this, ChangeFaceCropActivity.class);
                intent.putExtra("_photos", filepath);
                intent.putExtra("extra_title", getString(R.string.chat_change_face_title));
                intent.putExtra("crop_filter_id", 1);
                startActivityForResult(intent, ConstantsDelegate.Value.REQUEST_PHOTO_CROP);
            }
        } else if (requestCode == ConstantsDelegate.Value.REQUEST_PHOTO_CROP && resultCode == ConstantsDelegate.Value.TEMPLATE_PHOTO_CROP_SUCCESS) {
            String filepath = data.getStringExtra("extra_file_name");
            // Width and height default to -1 when the crop screen does not supply them.
            int width = data.getIntExtra("extra_img_width",-1);
            int height = data.getIntExtra("extra_img_height",-1);
            BeanFaceTemplate template = createFaceTemplate(filepath,width,height);

            // Local templates go to the front of the strip but are not added to
            // mCurrentTemplateList.
            mTemplateAdapter.addItemToFirst(template);
        }
    }

    private BeanFaceTemplate createFaceTemplate(String filepath, int width, int height) {
        BeanFaceTemplate template = new BeanFaceTemplate();
        // The id comes from the clock, because a local template has no server id.
        template.id = String.valueOf(System.currentTimeMillis());
        template.url = filepath;
        template.thumb = filepath;
        template.width = width;
        template.height = height;
        // Editable marks a local template: it enables the eraser, the seek bar and the eraser tip,
        // picks a different capture event, and is passed on as extra_local_template.
        template.editable = true;
        return template;
    }

    @Override
    public void onTemplateChanged(int position, final BeanFaceTemplate item) {
        BuryPoint.TD.onEvent(this,R.string.um_changeface_moban_click);
        ContentValues cv = new ContentValues();
        cv.put("mb_id",item.id);
        BuryPoint.In.post(this,R.string.um_changeface_moban_click,cv);

        // Shared state read later by capture, gotoChangeFaceEdit, updateFaceArea and the seek
        // bar's hide callback.
        mCurrentFaceTemplate = item;
        mIvChangeFace.switchImage();
        mIvChangeFace.enableEraser(item.editable);

        int currentVisibility = mSeekBarLayout.getVisibility();
        int targetVisibility = item.editable ? View.VISIBLE : View.GONE;
        // During a hide animation the layout is still VISIBLE, so picking an editable template
        // skips this branch and hideSeekBarLayout's end callback grows it back instead.
        if(targetVisibility != currentVisibility){
            if(targetVisibility == View.VISIBLE){
                showSeekBarLayout();
            }else{
                hideSeekBarLayout();
            }
        }

        // Both Glide callbacks hide the dialog again; returning false lets Glide go on to set the
        // drawable or error on mIvChangeFace as usual.
        showLoading(true);
        GlideApp.with(this).load(item.url).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                showLoading(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                showLoading(false);
                return false;
            }
        }).into(mIvChangeFace);
        // The eraser tip is shown at most once per activity and only for editable templates.
        if(item.editable){
            checkShowEraserTip();
        }else{
            mIvEraserTip.setVisibility(View.GONE);
        }

        // The focus frame blinks only on the first template selection; later selections stop any
        // blinking still running.
        if (!mFocusFaceShowed){
            startFocusFaceAnimation();
            mFocusFaceShowed = true;
        }else{
            stopFocusFaceAnimation();
        }

        if(mPreview != null){
            updateFaceArea();
        }
    }

    /**
     * 更新预览中人脸大小的参数
     */
    private void updateFaceArea() {
        // Face centre in template pixels is scaled to container pixels: with face_left 300,
        // face_right 500 and width 1000 in a 1080-wide container, centerX = 400 * 1.08 = 432 and
        // area = 200 * 1.08 = 216.
        int centerX = (int)((mCurrentFaceTemplate.face_left + mCurrentFaceTemplate.face_right ) / 2 * ( mPreviewContainer.getWidth() * 1.f / mCurrentFaceTemplate.width ));
        int centerY = (int)((mCurrentFaceTemplate.face_top + mCurrentFaceTemplate.face_bottom)/ 2 * ( mPreviewContainer.getHeight() * 1.f / mCurrentFaceTemplate.height));
        int area = (int)((mCurrentFaceTemplate.face_right - mCurrentFaceTemplate.face_left) * ( mPreviewContainer.getWidth() * 1.f / mCurrentFaceTemplate.width ));

        // Adds the container's position in its parent, so the point is in parent coordinates; the
        // face width is passed enlarged by 1.7, so 216 becomes 367.2.
        centerX = (int) (centerX + mPreviewContainer.getX());
        centerY = (int) (centerY + mPreviewContainer.getY());
        mPreview.setRenderViewPoint(centerX, centerY,area*1.7f);
    }

    /**
     * Set by checkShowEraserTip so the eraser tip appears only once per activity.
     */
    private boolean hasShowed = false;

    private void checkShowEraserTip() {
        if(!hasShowed){
            mIvEraserTip.setVisibility(View.VISIBLE);
            hasShowed = true;
        }
    }

    private void showSeekBarLayout(){
        // Grows the height from 0 to SEEK_BAR_LAYOUT_HEIGHT and makes the layout visible at the
        // start so the growth can be seen.
        AnimUtils.animLayoutHeight(mSeekBarLayout,0,SEEK_BAR_LAYOUT_HEIGHT,DURATION_ANIMATOR, new AccelerateDecelerateInterpolator(),new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void hideSeekBarLayout() {
        // Shrinks the height from SEEK_BAR_LAYOUT_HEIGHT to 0.
        AnimUtils.animLayoutHeight(mSeekBarLayout, SEEK_BAR_LAYOUT_HEIGHT,0,DURATION_ANIMATOR,new AccelerateDecelerateInterpolator(),new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The layout becomes GONE only at the end so its shrink to 0 can be seen. If an
                // editable template was chosen meanwhile, it grows back instead.
                if (mCurrentFaceTemplate.editable) {
                    showSeekBarLayout();
                } else {
                    mSeekBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 拍照完成
     *
     * @param bitmap
     */
    @Override
    public void onPicturetaked(Bitmap bitmap) {
        // A null bitmap is ignored without a toast or loading dialog.
        if (bitmap != null) {
            showLoading(true);
            boolean issave = false;
            String pathName = null;
            int w = 0;
            int h = 0;
            try {
                // The drawing cache holds the template as drawn, erased areas included; marking it
                // as having alpha keeps those areas transparent when it is drawn over the photo.
                mIvChangeFace.setDrawingCacheEnabled(true);
                Bitmap tempBitMap = mIvChangeFace.getDrawingCache();
                tempBitMap.setHasAlpha(true);
                w = mIvChangeFace.getWidth();
                h = mIvChangeFace.getHeight();
                // Scaling the camera frame to the overlay view's size lets both layers be drawn at
                // 0,0 and line up pixel for pixel.
                Bitmap cameraBitMap = LocalBitmapUtil.scaleImageTo(bitmap, w, h);

                Bitmap tempImageBitma = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempImageBitma);
                // Photo first, template on top, so the photo shows through the erased parts of the
                // template.
                canvas.drawBitmap(cameraBitMap, 0, 0, null);
                canvas.drawBitmap(tempBitMap, 0, 0, null);
                mIvChangeFace.setDrawingCacheEnabled(false);
                pathName = LocalBitmapUtil.createCameraSaveFileName(true);
                issave = LocalBitmapUtil.saveBitmap(tempImageBitma, pathName);
                // The composite and the scaled photo are recycled after saving; the cache bitmap
                // belongs to the view and is left alone.
                tempImageBitma.recycle();
                cameraBitMap.recycle();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The loading dialog is hidden on both success and failure.
            showLoading(false);
            if (issave) {
                gotoChangeFaceEdit(pathName,w,h);
            } else {
                showToast(getString(R.string.change_face_save_file_error_retry));
            }
        }
    }

    /**
     * Width and height are the overlay view's size, which is also the saved image size;
     * mCurrentFaceTemplate is non-null here because capture only starts once a template is set.
     */
    public void gotoChangeFaceEdit(String pathName,int width,int height) {
        Intent intent = new Intent(ChangeFacePhotoActivity.this, ChangeFaceEditActivity.class);
        intent.putExtra("extra_file_name", pathName);
        intent.putExtra("extra_img_width", width);
        intent.putExtra("extra_img_height", height);
        intent.putExtra("extra_local_template",mCurrentFaceTemplate.editable);
        intent.putExtra("extra_has_eraser", mIvChangeFace.hasEraser());
        Launcher.startActivity(ChangeFacePhotoActivity.this, intent);
    }

    /**
     * Creates the helper on first use and then shows or hides its loading dialog.
     */
    private void showLoading(boolean isShow){

        if(mShowSthUtil == null){
            mShowSthUtil = new ShowSthUtil(this);
        }
        if(isShow){
            mShowSthUtil.showLoadingDialog();
        }else{
            mShowSthUtil.hideLoadingDialog();
        }
    }

    // whether the focus frame animation has already been played once
    private boolean mFocusFaceShowed = false;


    /**
     * 更新所有的对焦框坐标
     */
    private void uploadFocueFaceView(){
        // Same template-to-container mapping as updateFaceArea, but without the container offset,
        // because margins are relative to the frame's parent.
        int centerX = (int)((mCurrentFaceTemplate.face_left + mCurrentFaceTemplate.face_right ) / 2 * ( mPreviewContainer.getWidth() * 1.f / mCurrentFaceTemplate.width ));
        int centerY = (int)((mCurrentFaceTemplate.face_top + mCurrentFaceTemplate.face_bottom)/ 2 * ( mPreviewContainer.getHeight() * 1.f / mCurrentFaceTemplate.height));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFocusFace.getLayoutParams();
        // Margins move the frame so its centre sits on the face centre, using the frame's current
        // measured size.
        layoutParams.setMargins(centerX-mFocusFace.getWidth()/2 ,centerY-mFocusFace.getHeight()/2 , 0,0);
        mFocusFace.setLayoutParams(layoutParams);
    }

    private void startFocusFaceAnimation(){
        uploadFocueFaceView();
        stopFocusFaceAnimation();    //每次开始动画前,先停止动画
        AlphaAnimation animation = new AlphaAnimation(0F, 1F);
        // Five reversed repeats give six 400 ms runs (in, out, in, out, in, out), about 2.4 s
        // ending fully transparent, after which the end callback hides the frame.
        animation.setRepeatCount(5);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFocusFace.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFocusFace.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFocusFace.startAnimation(animation);
    }

    /**
     * 停止对焦框动画
     */
    private void stopFocusFaceAnimation(){
        mFocusFace.clearAnimation();
        // INVISIBLE rather than GONE keeps the frame's layout, so its margins still hold for the
        // next blink.
        mFocusFace.setVisibility(View.INVISIBLE);
    }


    /**
     * 本地模板
     * @param event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalTemplateEvent event) {
        // Any LocalTemplateEvent closes this screen.
        finish();
    }

}
