/*
 * Takes an image file path and size from the launching intent, decodes the file and shows it in a
 * ModelContentView preview, where the user switches among three cards: a bubble chooser, an eraser
 * with a stroke-width seek bar, and a comic effect with a strength seek bar. Bubbles are fetched
 * page by page from the server. The first page selects its second bubble and, together with a
 * pre-draw listener, triggers a one-time preview setup that sets mMeasured. The comic card uploads
 * the source image, asks the server to format it, downloads the result and blends it into
 * mOutBitmap by seek-bar progress. Saving snapshots the eraser view to a new file, uploads it with
 * the thumb, posts the template attributes as JSON, then stores the template locally and
 * broadcasts a LocalTemplateEvent.
 */
package com.in66.inchat.chat.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.BubbleAdapter;
import com.in66.inchat.chat.bean.BeanBubbleList;
import com.in66.inchat.chat.bean.BeanChooseBubble;
import com.in66.inchat.chat.bean.BeanCreateTemplate;
import com.in66.inchat.chat.bean.BeanImageFormat;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.chat.function.ComicFilterHelper;
import com.in66.inchat.chat.view.EraserImageView;
import com.in66.inchat.chat.widget.model.ModelContentView;
import com.in66.inchat.delegate.chattemplate.ChatTemplateManager;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttr;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttrFilter;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.LocalBitmapUtil;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.widget.container.ViewPagerContainer;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.store.download.BatchFileDownLoader;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.view.HorizontalRecyclerView;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建聊天模板activity
 */
public class CreateTemplateActivity extends BaseActivity implements BubbleAdapter.onChangeListener, View.OnClickListener, ViewPagerContainer.SkillListener {

    public static final String TAG = CreateTemplateActivity.class.getSimpleName();

    /**
     * Bounds for the eraser stroke width; getStrokeWidth maps seek-bar progress linearly onto
     * them, so progress 0 gives 20 and progress 100 gives 60.
     */
    private static final int MIN_STROKE_WIDTH = 20;
    private static final int MAX_STROKE_WIDTH = 60;
    /**
     * Card indices shared by mIndicatorItems and mCardItems; the indicator layout's first three
     * children must be in this same order.
     */
    private static final int ALL_CARDS_SIZE = 3;
    private static final int POSITION_BUBBLE = 0;
    private static final int POSITION_ERASER = 1;
    private static final int POSITION_COMIC = 2;
    private static final int STATUS_BAR_HEIGHT = 24;

    /**
     * Becomes true once checkAndUploadView has configured the preview; until then selectCard only
     * toggles visibility.
     */
    private boolean mMeasured;
    /**
     * True between start and stop of a drag on either seek bar; it gates moving the floating
     * progress label.
     */
    private boolean mSeeking;

    private ViewGroup mIndicatorLayout;
    private View[] mIndicatorItems = new View[ALL_CARDS_SIZE];
    private View[] mCardItems = new View[ALL_CARDS_SIZE];

    private int mCurrentBubblePosition;
    /**
     * Index of the card currently shown; it starts at 0 (POSITION_BUBBLE), so the first selection
     * must be forced.
     */
    private int mPosition;
    /**
     * Id of the last bubble in the most recent page, sent as last_id when asking for the next
     * page.
     */
    private String mLastId;
    private String mFromFileName;

    /**
     * isComicProcessed stays true after one successful comic conversion; isComicProcessing is true
     * only while the upload, format and download chain is running.
     */
    private boolean isComicProcessed;
    private boolean isComicProcessing;

    private int mFromWidth;
    private int mFromHeight;

    private BeanChooseBubble mCurrentBubble;
    private BeanChatTemplate mCurrentChatTemplate;
    /**
     * Kept in the same order as the adapter's items, because both are appended page by page, so an
     * adapter position indexes straight into this list.
     */
    private List<BeanChatTemplateAttr.BubbleInfo> mCurrentBubbleList = new ArrayList<>();

    private HorizontalRecyclerView mHrvBubble;
    private LinearLayoutManager mLinearLayoutManager;
    private BubbleAdapter mBubbleAdapter;

    private ViewGroup mEraserLayout;
    private ViewGroup mComicLayout;
    private EraserImageView mEraserImageView;

    private SeekBar mEraserSeekbar;
    private SeekBar mComicSeekBar;

    private TextView mTvProgressView;

    private InAlertDialog mDialog;
    private ModelContentView mPreview;

    private View mBack;
    private View mSave;
    private View mEraserBack;
    private TextView mTvHelp;
    private InCommonDialog mHelpDialog;

    private ShowSthUtil mShowSthUtil;

    /**
     * Last touch event dispatched to the activity; showProgressView reads its raw X, and the
     * seek-bar listeners need it to be non-null before moving the label.
     */
    private MotionEvent mMotionEvent;

    /**
     * mOriginBitmap is decoded from the source file, mOutBitmap has the same size and config and
     * receives the merged comic result, and mFilterBitmap holds the downloaded comic image scaled
     * to mOutBitmap's width.
     */
    private Bitmap mFilterBitmap;
    private Bitmap mOutBitmap;
    private Bitmap mOriginBitmap;
    private TextView mTvRecommed;

    /**
     * Stays registered for every frame and returns true so drawing continues; after mMeasured is
     * set, each call to checkAndUploadView does nothing.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            checkAndUploadView();
            return true;
        }
    };

    /**
     * Runs its body once, on the first call where a template exists. That is either the first
     * pre-draw or the first bubble page, whichever comes first.
     */
    private void checkAndUploadView() {
        if (!mMeasured && mCurrentChatTemplate != null) {
            mPreview.setData(mCurrentChatTemplate);
            mEraserImageView = mPreview.getEraserImageView();
            mEraserImageView.setEraserType(EraserImageView.ERASER_TYPE.COLOR_WHITE);
            // Progress 50 gives a stroke width of 20 + 40 * 0.5 = 40.
            mEraserSeekbar.setProgress(50);
            // 默认显示气泡
            selectCard(POSITION_BUBBLE, true);
            // Set after selectCard so that the first call skips the eraser setup, the analytics
            // events and the mPosition update.
            mMeasured = true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_template);
        // finish() only schedules closing, so initView, initListener and initData still run with
        // whatever handleIntent read.
        handleIntent();
        initView();
        initListener();
        initData();
    }

    private void handleIntent() {
        Intent data = getIntent();

        if (data != null) {
            mFromFileName = data.getStringExtra("extra_file_name");
            // Width and height fall back to -1 when the extras are missing.
            mFromWidth = data.getIntExtra("extra_img_width", -1);
            mFromHeight = data.getIntExtra("extra_img_height", -1);
        }

        //参数不正确时结束界面
        if (TextUtils.isEmpty(mFromFileName)) {
            finish();
        }
    }

    private void initView() {
        mBack = findViewById(R.id.iv_back);
        mSave = findViewById(R.id.btnSave);
        mTvProgressView = (TextView) findViewById(R.id.tv_popup);
        mTvRecommed = (TextView) findViewById(R.id.template_create_recommmend_tv);
        // The recommend toggle starts selected, so saving sends allow_recommend=1 unless the user
        // taps it off.
        mTvRecommed.setSelected(true);

        mPreview = (ModelContentView) findViewById(R.id.mcv_preview);
        ViewTreeObserver vto = mPreview.getViewTreeObserver();
        vto.addOnPreDrawListener(onPreDrawListener);
        mTvHelp = (TextView) findViewById(R.id.help_layout);

        //底部指示器
        mIndicatorLayout = (ViewGroup) findViewById(R.id.layoutIndicator);
        //气泡图片列表
        mHrvBubble = (HorizontalRecyclerView) findViewById(R.id.choose_bubble_hrv);

        // The indicators must be read after mIndicatorLayout is found. initCardItems must run only
        // after the three card views are assigned, or the array would hold nulls.
        initIndicatorItems();

        mEraserLayout = (ViewGroup) findViewById(R.id.eraser_layout);

        mComicLayout = (ViewGroup) findViewById(R.id.comic_layout);

        initCardItems();

        mEraserBack = findViewById(R.id.eraser_back);
        mEraserSeekbar = (SeekBar) findViewById(R.id.eraser_seek_bar);

        mComicSeekBar = (SeekBar) findViewById(R.id.comic_seek_bar);

        mBubbleAdapter = new BubbleAdapter(this);
        mBubbleAdapter.setOnChangeListener(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHrvBubble.setLayoutManager(mLinearLayoutManager);
        mHrvBubble.setAdapter(mBubbleAdapter);
        mHrvBubble.setHorizontalScrollBarEnabled(false);
    }

    private void initCardItems() {
        mCardItems[POSITION_BUBBLE] = mHrvBubble;
        mCardItems[POSITION_ERASER] = mEraserLayout;
        mCardItems[POSITION_COMIC] = mComicLayout;
    }

    private void initIndicatorItems() {
        for (int index = 0; index < ALL_CARDS_SIZE; index++) {
            // Takes the layout's first three children as the indicators, in card index order.
            mIndicatorItems[index] = mIndicatorLayout.getChildAt(index);
        }

    }

    /**
     * Blends the filter and origin bitmaps by the comic seek-bar progress via ComicFilterHelper,
     * then shows mOutBitmap in the eraser view, with the loading dialog around the merge.
     */
    private void updateComicImagePreview() {
        showLoading(true);
        ComicFilterHelper.mergeEffect(mOutBitmap, mFilterBitmap, mOriginBitmap, mComicSeekBar.getProgress());
        mEraserImageView.setImageBitmap(mOutBitmap);
        showLoading(false);
    }

    private void selectCard(int position) {
        selectCard(position, false);
    }

    /**
     * A non-forced call for the card already shown is ignored. Each card changes the eraser modes
     * and bubble visibility and fires its own BuryPoint events, but only once the preview is
     * measured.
     */
    private void selectCard(int position, boolean isForce) {
        if ((mPosition != position) || isForce) {
            for (int index = 0; index < ALL_CARDS_SIZE; index++) {
                if (position == index) {
                    mCardItems[index].setVisibility(View.VISIBLE);
                    mIndicatorItems[index].setSelected(true);
                } else {
                    mCardItems[index].setVisibility(View.GONE);
                    mIndicatorItems[index].setSelected(false);
                }
            }

            // Before measurement, mPosition is left unchanged, so a later non-forced call to the
            // same index still acts.
            if (mMeasured) {
                if (position == POSITION_BUBBLE) {
                    BuryPoint.TD.onEvent(this, R.string.um_mobanbase_upload_qptable);
                    BuryPoint.In.post(this,R.string.um_mobanbase_upload_qptable);
                    mEraserImageView.enableEraser(false);
                    mEraserImageView.enableDrawEraser(true);
                    mPreview.setBubbleVisiable(View.VISIBLE);
                    hideProgressView();
                } else if (position == POSITION_ERASER) {
                    BuryPoint.TD.onEvent(this, R.string.um_mobanbase_upload_tmtable);
                    BuryPoint.In.post(this,R.string.um_mobanbase_upload_tmtable);
                    mEraserImageView.enableEraser(true);
                    mEraserImageView.enableDrawEraser(true);
                    mPreview.setBubbleVisiable(View.GONE);
                    showProgressViewExt(mEraserSeekbar, -1);
                } else {
                    BuryPoint.TD.onEvent(this, R.string.um_mobanbase_upload_mhtable);
                    BuryPoint.In.post(this,R.string.um_mobanbase_upload_mhtable);
                    mEraserImageView.enableEraser(false);
                    mEraserImageView.enableDrawEraser(true);
                    mPreview.setBubbleVisiable(View.VISIBLE);
                    // The first visit to the comic card starts the conversion chain.
                    // isComicProcessing keeps a second visit from starting another while it is
                    // pending, and after success the card just shows the strength label.
                    if (!isComicProcessed && !isComicProcessing) {
                        showLoading(true);
                        hideProgressView();
                        getComicFilterImg(mFromFileName);
                        isComicProcessing = true;
                    } else {
                        showProgressViewExt(mComicSeekBar, -1);
                    }
                }

                // Updated only inside the measured branch, so pre-measurement selections are not
                // remembered.
                mPosition = position;
            }
        }
    }

    private void initData() {
        mCurrentChatTemplate = new BeanChatTemplate();
        // Initial template with the source file and size but no bubble; getBubbleList later
        // replaces it.
        mCurrentChatTemplate.attr.localUrl = mFromFileName;
        mCurrentChatTemplate.attr.width = mFromWidth;
        mCurrentChatTemplate.attr.height = mFromHeight;
        mPreview.setData(mCurrentChatTemplate);
        getBubbleList(true);
        // If the file cannot be decoded the screen closes. Otherwise mOutBitmap is created with
        // the origin's size and config so the comic merge can write into it.
        mOriginBitmap = BitmapFactory.decodeFile(mFromFileName);
        if (mOriginBitmap == null) {
            finish();
            return;
        }
        mOutBitmap = Bitmap.createBitmap(mOriginBitmap.getWidth(), mOriginBitmap.getHeight(), mOriginBitmap.getConfig());
    }

    private void getComicFilterImg(String fromFileName) {
        // Starts the comic chain: upload the file, pass the uploaded URL to
        // getComicFilterImgInternal, download the formatted result, then merge it.
        uploadFormatImageToQiniu(fromFileName);
    }

    private void getComicFilterImgInternal(String url) {
        // GET to the image-format endpoint with img_url set to the uploaded image's URL.
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/chat/img-format");
        task.putParam("img_url", url);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanImageFormat beanFormatImage = (BeanImageFormat) object;
                // Success needs both a success code and a data object; otherwise the server's msg
                // is shown as the failure toast.
                if (HttpUtil.isSucc(beanFormatImage.code) && beanFormatImage.data != null) {
                    // The download target path is derived from the result URL by
                    // ChatTemplateManager.
                    final String path = ChatTemplateManager.createPathByUrl(beanFormatImage.data.result_url);
                    BatchFileDownLoader downLoader = new BatchFileDownLoader();
                    BatchFileDownLoader.DownloadItem item = new BatchFileDownLoader.DownloadItem(beanFormatImage.data.result_url, beanFormatImage.data.result_url, path);
                    downLoader.setOnResultListener(new BatchFileDownLoader.OnResultListener() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onFailed(List<BatchFileDownLoader.DownloadItem> downloadFailedList) {
                            onFormatImageFail();
                        }

                        @Override
                        public void onSuccess() {
                            mFilterBitmap = BitmapFactory.decodeFile(path);
                            if (mFilterBitmap == null) {
                                onFormatImageFail();
                                return;
                            }
                            // The filter image is scaled uniformly so its width matches
                            // mOutBitmap. For example, 540 wide against 1080 gives a ratio of 2.0
                            // for both axes. If scaling returns null, the unscaled bitmap is kept.
                            if (mFilterBitmap.getWidth() != mOutBitmap.getWidth()) {
                                Bitmap scaleBitmap = getScaleBitmap(mFilterBitmap, mOutBitmap.getWidth() * 1.0f / mFilterBitmap.getWidth());
                                if (scaleBitmap != null) {
                                    mFilterBitmap.recycle();
                                    mFilterBitmap = scaleBitmap;
                                }
                            }
                            // setProgress does not move the label because mSeeking is false. The
                            // label is then placed at 100 explicitly, and the first merge uses
                            // full strength.
                            mComicSeekBar.setProgress(100);
                            showProgressViewExt(mComicSeekBar, 100);
                            // Clears the processing flags and the loading dialog before the merge,
                            // which shows and hides loading on its own.
                            onFormatImageSuccess();
                            updateComicImagePreview();
                        }
                    });
                    downLoader.download(CreateTemplateActivity.this, item);
                } else {
                    onFormatImageFail(beanFormatImage.msg);
                }
            }

            @Override
            public void doFailure(int errCode, String errInfo) {
                onFormatImageFail();
            }
        });
        task.excute(BeanImageFormat.class);
    }

    /**
     * Returns a copy scaled by ratio on both axes with filtering. It returns null if the
     * allocation throws OutOfMemoryError, and callers keep their original bitmap in that case.
     */
    private static Bitmap getScaleBitmap(Bitmap origin, float ratio) {
        Bitmap resizeBmp = null;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio); //长和宽放大缩小的比例
        try {
            resizeBmp = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (OutOfMemoryError oom) {
        }
        return resizeBmp;
    }

    private void uploadFormatImageToQiniu(String url) {
        UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
        // Points the upload service at the endpoint it uses to fetch upload tokens.
        uploadService.setTokenFetch(getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");

        UploadFileToken token = new UploadFileToken();
        token.originPath = url;
        token.type = "photo";
        token.level = 1;
        token.uploadListener = new UploadService.UploadListener() {
            @Override
            public void onProgress(double v) {

            }

            @Override
            public void onComplete(final UploadFileToken token) {
                // A null token, a non-success code or an empty key all end in the default failure
                // message.
                if (token == null || token.code != UploadService.CODE_SUCC) {
                    onFormatImageFail();
                } else {
                    if (!TextUtils.isEmpty(token.key)) {
                        // The uploaded key is turned into a full URL by
                        // ChatFunction.jointSourceUrl before the format request.
                        getComicFilterImgInternal(ChatFunction.jointSourceUrl(CreateTemplateActivity.this, token.key));
                    } else {
                        onFormatImageFail();
                    }
                }
            }

            @Override
            public boolean isCanceled() {
                // The upload is never reported as cancelled.
                return false;
            }
        };
        uploadService.uploadMediaSingle(token, false);
    }

    private void onFormatImageSuccess() {
        isComicProcessed = true;
        isComicProcessing = false;
        showLoading(false);
    }

    private void onFormatImageFail() {
        onFormatImageFail(getString(R.string.change_face_format_image_error));
    }

    /**
     * Clears isComicProcessing but not isComicProcessed, so a later visit to the comic card
     * retries the chain. It also forces the bubble card back into view.
     */
    private void onFormatImageFail(String msg) {
        isComicProcessing = false;
        showLoading(false);
        showToast(msg);
        selectCard(POSITION_BUBBLE, true);
    }

    private void initListener() {
        for (int index = 0; index < ALL_CARDS_SIZE; index++) {
            // The tag stores the card index, which the click listener reads back to select that
            // card.
            mIndicatorItems[index].setTag(index);
            mIndicatorItems[index].setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectCard((int) (v.getTag()));
                }
            });
        }

        mEraserSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The stroke width follows every change, including programmatic ones; for example,
                // progress 50 sets width 40.
                int strokeWidth = getStrokeWidth(progress);
                if (mEraserImageView != null) {
                    mEraserImageView.setStrokeWidth(strokeWidth);
                }


                // The label moves only during a user drag with a recorded touch, so calls to
                // setProgress elsewhere do not move it.
                if (mSeeking && mMotionEvent != null) {
                    showProgressViewExt(seekBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeeking = true;
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                mSeeking = false;
            }
        });

        mComicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mSeeking && mMotionEvent != null) {
                    showProgressViewExt(seekBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeeking = true;
                // A BuryPoint event is sent each time a drag on the comic strength bar begins.
                BuryPoint.TD.onEvent(CreateTemplateActivity.this, R.string.um_mobanbase_upload_mhqd);
                BuryPoint.In.post(CreateTemplateActivity.this,R.string.um_mobanbase_upload_mhqd);
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // The merge runs once on release rather than on every progress step.
                updateComicImagePreview();
                mSeeking = false;
            }
        });

        mEraserBack.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
        mTvRecommed.setOnClickListener(this);
    }

    private int getStrokeWidth(int progress) {
        // The result is truncated to an int; for example, progress 33 gives 20 + 40 * 0.33 = 33.2,
        // which becomes 33.
        return (int) (MIN_STROKE_WIDTH + (MAX_STROKE_WIDTH - MIN_STROKE_WIDTH) * progress / 100.f);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.eraser_back) {
            BuryPoint.TD.onEvent(this, R.string.um_mobanbase_upload_tmrecall);
            BuryPoint.In.post(this,R.string.um_mobanbase_upload_tmrecall);
            // Undoes the last eraser path in the eraser view.
            mEraserImageView.pathRollback();
        } else if (v.getId() == R.id.iv_back) {
            BuryPoint.TD.onEvent(this, R.string.um_mobanbase_upload_back);
            BuryPoint.In.post(this,R.string.um_mobanbase_upload_back);
            showExitDialog();
        } else if (v.getId() == R.id.btnSave) {
            // Takes the template from the preview so the current bubble and its state are saved,
            // replacing the copy built in getBubbleList.
            mCurrentChatTemplate = mPreview.getData();
            saveTempalte();
        } else if (v.getId() == R.id.help_layout) {
            gotoHelp();
        } else if (v.getId() == R.id.template_create_recommmend_tv) {
            // Flips the recommend choice, which is later sent as allow_recommend and reported as
            // is_agree.
            mTvRecommed.setSelected(!mTvRecommed.isSelected());
            BuryPoint.TD.onEvent(R.string.um_mobanbase_upload_agree_click);
            BuryPoint.In.post(this,R.string.um_mobanbase_upload_agree_click);
        }
    }

    private void gotoHelp() {
        // The help dialog is built on first use and reused afterwards; its ViewPagerContainer
        // reports back through onSkillGetClick.
        if (mHelpDialog == null) {
            mHelpDialog = DialogManager.createInCommonDialog(this);
            ViewPagerContainer container = new ViewPagerContainer(this);
            container.setListener(this);
            View view = container.getView();
            mHelpDialog.setContentView(view);
            mHelpDialog.setWidthRatio(0.75f);
            mHelpDialog.setCanceledOnTouchOutside(false);
        }
        mHelpDialog.show();
    }

    @Override
    public void onSkillGetClick() {
        // Called by the help pager's listener to close the help dialog.
        mHelpDialog.dismiss();
    }

    /**
     * Centers the progress label horizontally on the recorded touch's raw X and places it 16dp
     * above the seek bar's bottom edge; it needs mMotionEvent to be non-null.
     */
    private void showProgressView(SeekBar seekBar) {
        int[] seekBarLocation = new int[2];
        seekBar.getLocationInWindow(seekBarLocation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvProgressView.getLayoutParams();
        layoutParams.setMargins((int) mMotionEvent.getRawX() - (mTvProgressView.getWidth() / 2), seekBarLocation[1] + seekBar.getHeight() - DisplayUtil.dip2px(this, 16), 0, 0);
        mTvProgressView.setLayoutParams(layoutParams);
        mTvProgressView.setText("" + seekBar.getProgress());
        mTvProgressView.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        mTvProgressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Places the label over the seek-bar thumb position computed from progress, using the same
     * vertical offset as showProgressView.
     */
    private void showProgressViewExt(SeekBar seekBar, int progress) {

        // -1 means use the seek bar's current progress.
        if (progress == -1 && seekBar != null) {
            progress = seekBar.getProgress();
        }

        int[] seekBarLocation = new int[2];
        seekBar.getLocationInWindow(seekBarLocation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvProgressView.getLayoutParams();
        // Example: a bar at window X 0, 700 wide with 50 padding on each side, has a 600-pixel
        // track; progress 50 gives X = 0 + 50 + 300 minus half the label width.
        int seekWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        layoutParams.setMargins(seekBarLocation[0] + seekBar.getPaddingLeft() + seekWidth * progress / 100 - (mTvProgressView.getWidth() / 2), seekBarLocation[1] + seekBar.getHeight() - DisplayUtil.dip2px(this, 16), 0, 0);
        // The text comes from getProgress(), while the position uses the progress argument.
        mTvProgressView.setText("" + seekBar.getProgress());
        mTvProgressView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBubbleChanged(int position, BeanChooseBubble beanChooseBubble) {
        BuryPoint.TD.onEvent(this, R.string.um_mobanbase_upload_select_qp);
        ContentValues cv = new ContentValues();
        cv.put("qp_id", beanChooseBubble.id);
        BuryPoint.In.post(this,R.string.um_mobanbase_upload_select_qp, cv);
        mCurrentBubblePosition = position;
        mCurrentBubble = beanChooseBubble;
        BeanChatTemplateAttr.BubbleInfo item = mCurrentBubbleList.get(position);
        mPreview.changeModelBubble(item);
    }

    private void getBubbleList(final boolean isInit) {
        // Paged GET. The first request carries no last_id, and later requests carry the id of the
        // last bubble received.
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/comic/bubble-list");

        if (!isInit) {
            task.putParam("last_id", mLastId);
        }

        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanBubbleList beanBubbleList = (BeanBubbleList) object;
                // A null response is ignored silently, with no toast.
                if (beanBubbleList == null) {
                    return;
                }
                if (HttpUtil.isSucc(beanBubbleList.code)) {
                    if (beanBubbleList.data != null && !beanBubbleList.data.isEmpty()) {
                        // Records the cursor for the next page and appends raw items in the same
                        // order the adapter will receive them.
                        mLastId = beanBubbleList.data.get(beanBubbleList.data.size() - 1).id;
                        mCurrentBubbleList.addAll(beanBubbleList.data);
                        List<BeanChooseBubble> bubbleList = createBubbleChoose(beanBubbleList.data);
                        if (isInit) {
                            // The first page must hold at least two items, because the second one
                            // becomes the default selection.
                            bubbleList.get(1).selected = true;
                            mCurrentBubble = bubbleList.get(1);
                            // Rebuilds the template with the source file, size and default bubble.
                            // checkAndUploadView applies it only if the preview has not been set
                            // up yet, and changeModelBubble then shows the bubble.
                            mCurrentChatTemplate = new BeanChatTemplate();
                            mCurrentChatTemplate.attr.width = mFromWidth;
                            mCurrentChatTemplate.attr.height = mFromHeight;
                            mCurrentChatTemplate.attr.localUrl = mFromFileName;
                            mCurrentChatTemplate.attr.bubbleInfo = mCurrentBubbleList.get(1);
                            checkAndUploadView();
                            mPreview.changeModelBubble(mCurrentChatTemplate.attr.bubbleInfo);
                        }
                        // Passes isInit so the adapter can treat the first page differently from
                        // appended pages.
                        mBubbleAdapter.addItems(bubbleList, isInit);
                    }
                }
            }

            @Override
            public void doFailure(int errCode, String errInfo) {
                showToast(getString(R.string.change_face_get_bubble_list_error));
            }
        });

        task.excute(BeanBubbleList.class);
    }


    /**
     * Builds one chooser entry per bubble, with the id converted to a String and the thumb URL as
     * the image; the selected flag stays at its default.
     */
    private List<BeanChooseBubble> createBubbleChoose(List<BeanChatTemplateAttr.BubbleInfo> data) {
        List<BeanChooseBubble> result = new ArrayList<>();

        for (BeanChatTemplateAttr.BubbleInfo item : data) {
            BeanChooseBubble chooseBubble = new BeanChooseBubble();
            chooseBubble.id = String.valueOf(item.id);
            chooseBubble.url = item.thumb;
            result.add(chooseBubble);
        }
        return result;
    }


    private void saveTempalte() {
        // The loading dialog shown here is hidden by onSaveTemplateFail or onSaveTemplateSuccess
        // at the end of the upload and save chain.
        showLoading(true);
        uploadImageToQiniu();
    }

    private void saveTemplateInternal(String thumbUrl, String attr) {
        // GET to the create-template endpoint with the uploaded thumb key, the attribute JSON and
        // allow_recommend set to 1 or 0 from the toggle.
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/comic/create-template");
        task.putParam("thumb", thumbUrl);
        task.putParam("attr", attr);
        if (mTvRecommed.isSelected()) {
            task.putParam("allow_recommend", "1");
        } else {
            task.putParam("allow_recommend", "0");
        }

        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanCreateTemplate beanCreateTemplate = (BeanCreateTemplate) object;
                if (beanCreateTemplate == null) {
                    onSaveTemplateFail();
                    return;
                }
                if (HttpUtil.isSucc(beanCreateTemplate.code) && beanCreateTemplate.data != null) {
                    // On success the server's template id and the downloaded status are stored on
                    // the template. It is inserted into DBManager under the self category and
                    // announced to subscribers through EventBus.
                    mCurrentChatTemplate.id = beanCreateTemplate.data.template_id;
                    mCurrentChatTemplate.attr.status = DBManager.CHAT_TEMPLATE_STATUS_DOWNLOADED;
                    DBManager.getInstance().addChatTemplate(mCurrentChatTemplate, DBManager.CHAT_TEMPLATE_CATEGORY_SELF);
                    EventBus.getDefault().post(new LocalTemplateEvent(mCurrentChatTemplate));
                    onSaveTemplateSuccess();
                    BuryPoint.TD.onEvent(CreateTemplateActivity.this, R.string.um_mobanbase_upload_save);
                    ContentValues cv1 = new ContentValues();
                    cv1.put("mb_id", beanCreateTemplate.data.template_id);
                    if (mTvRecommed.isSelected()) {
                        cv1.put("is_agree", "1");
                    } else {
                        cv1.put("is_agree", "0");
                    }
                    BuryPoint.In.post(CreateTemplateActivity.this,R.string.um_mobanbase_upload_save, cv1);

                    BuryPoint.TD.onEvent(CreateTemplateActivity.this, R.string.um_mobanbase_upload_save_qp);
                    ContentValues cv = new ContentValues();
                    cv.put("qp_id", mCurrentBubble.id);
                    cv.put("mb_id", beanCreateTemplate.data.template_id);
                    BuryPoint.In.post(CreateTemplateActivity.this,R.string.um_mobanbase_upload_save_qp, cv);

                    // Extra BuryPoint events are sent only when the eraser was used or the comic
                    // effect succeeded.
                    boolean isModify = mEraserImageView.hasEraser();

                    if (isModify) {
                        BuryPoint.TD.onEvent(CreateTemplateActivity.this, R.string.um_mobanbase_upload_save_tm);
                        ContentValues values = new ContentValues();
                        values.put("mb_id", beanCreateTemplate.data.template_id);
                        BuryPoint.In.post(CreateTemplateActivity.this, R.string.um_mobanbase_upload_save_tm, values);
                    }

                    boolean hasMh = isComicProcessed;
                    if (hasMh) {
                        BuryPoint.TD.onEvent(CreateTemplateActivity.this, R.string.um_mobanbase_upload_save_mh);
                        ContentValues values = new ContentValues();
                        values.put("mb_id", beanCreateTemplate.data.template_id);
                        BuryPoint.In.post(CreateTemplateActivity.this, R.string.um_mobanbase_upload_save_mh, values);
                    }
                    // The screen closes only after a successful save; failures leave it open for
                    // another attempt.
                    finish();
                } else {
                    if (!TextUtils.isEmpty(beanCreateTemplate.msg)) {
                        onSaveTemplateFail();
                    } else {
                        onSaveTemplateFail();
                    }
                }
            }

            @Override
            public void doFailure(int errCode, String errInfo) {
                onSaveTemplateFail();
            }
        });

        task.excute(BeanCreateTemplate.class);

    }

    private void uploadImageToQiniu() {
        // Saving needs both a local image path and a thumb on the template from the preview;
        // otherwise it fails at once.
        if (TextUtils.isEmpty(mCurrentChatTemplate.attr.localUrl) || TextUtils.isEmpty(mCurrentChatTemplate.thumb)) {
            onSaveTemplateFail();
            return;
        }
        // Snapshots what the eraser view currently draws into a new file, which replaces localUrl.
        // The drawing cache is disabled again once the file is written.
        mEraserImageView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = mEraserImageView.getDrawingCache();
        mCurrentChatTemplate.attr.localUrl = LocalBitmapUtil.createCameraSaveFileName(true);
        boolean isSaved = LocalBitmapUtil.saveBitmap(cacheBitmap, mCurrentChatTemplate.attr.localUrl);
        mEraserImageView.setDrawingCacheEnabled(false);
        if (!isSaved) {
            onSaveTemplateFail();
            return;
        }
        // Index 0 is the edited image and index 1 is the thumb; each token carries its index in
        // idOne.
        String[] path = new String[]{mCurrentChatTemplate.attr.localUrl, mCurrentChatTemplate.thumb};
        final List<UploadFileToken> tokenList = new ArrayList<>();
        final List<UploadFileToken> resultList = new ArrayList<>();
        for (int i = 0; i < path.length; i++) {
            UploadFileToken token = new UploadFileToken();
            token.idOne = i;
            token.level = 1;
            token.type = "photo";
            String originPath = path[i];
            token.originPath = originPath;
            token.uploadListener = new UploadService.UploadListener() {
                @Override
                public void onProgress(double v) {

                }

                @Override
                public void onComplete(final UploadFileToken token) {
                    if (UploadService.CODE_SUCC == token.code) {
                        // The image token is inserted at the front and the thumb appended, so once
                        // both arrive index 0 is the image and index 1 the thumb whatever order
                        // they finish in.
                        if (token.idOne == 0) {
                            resultList.add(0, token);
                        }
                        if (token.idOne == 1) {
                            resultList.add(token);
                        }

                        // Waits until both uploads have succeeded, then stores their server keys
                        // on the template and sends the create request.
                        if (resultList.size() == tokenList.size()) {
                            String url = resultList.get(0).key;
                            String thumb = resultList.get(1).key;
                            mCurrentChatTemplate.attr.url = url;
                            mCurrentChatTemplate.thumb = thumb;

                            // 上传文件成功
                            String attr = createAttrJson(mCurrentChatTemplate.attr);

                            saveTemplateInternal(thumb, attr);

                        }
                    } else {
                        // Each failed upload calls the failure path on its own.
                        onSaveTemplateFail();
                    }
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }
            };
            tokenList.add(token);
        }
        // Both files are handed to the upload service in one call, after the token endpoint is
        // set.
        UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
        uploadService.setTokenFetch(getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");
        uploadService.uploadMediaMulti(tokenList, false);
    }

    private String createAttrJson(BeanChatTemplateAttr attr) {
        // Converts the attributes to BeanChatTemplateAttrFilter before serializing with fastjson,
        // so only that bean's fields are sent.
        BeanChatTemplateAttrFilter filterAttr = BeanChatTemplateAttrFilter.createFromBaseBean(attr);
        return JSON.toJSONString(filterAttr);
    }

    private void onSaveTemplateFail() {
        onSaveTemplateFail(getString(R.string.change_face_save_template_error));
    }

    private void onSaveTemplateFail(String msg) {
        showLoading(false);
        showToast(msg);
    }

    private void onSaveTemplateSuccess() {
        showLoading(false);
        showToast(getString(R.string.change_face_save_template_success));
    }

    private void showExitDialog() {
        // The exit confirmation is built on first use and reused. Confirm closes the screen and
        // cancel only dismisses the dialog, with each choice reported through BuryPoint.
        if (mDialog == null) {
            mDialog = DialogManager.createInAlertDialog(this);
            mDialog.setMessage(R.string.change_face_quit_edit_desc);
            mDialog.setCanceledOnTouchOutside(false);

            mDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    BuryPoint.TD.onEvent(CreateTemplateActivity.this, R.string.um_mobanbase_upload_back_no);
                    BuryPoint.In.post(CreateTemplateActivity.this,R.string.um_mobanbase_upload_back_no);
                    mDialog.dismiss();
                }
            });
            mDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    BuryPoint.TD.onEvent(CreateTemplateActivity.this, R.string.um_mobanbase_upload_back_yes);
                    BuryPoint.In.post(CreateTemplateActivity.this,R.string.um_mobanbase_upload_back_yes);
                    finish();
                }
            });
        }

        mDialog.show();
    }

    private void showLoading(boolean isLoading) {
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        if (isLoading) {
            mShowSthUtil.showLoadingDialog();
        } else {
            mShowSthUtil.hideLoadingDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation instead of closing directly.
        showExitDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before dispatch so the seek-bar listeners, which run during dispatch, see this
        // event's coordinates.
        mMotionEvent = ev;
        return super.dispatchTouchEvent(ev);
    }
}
