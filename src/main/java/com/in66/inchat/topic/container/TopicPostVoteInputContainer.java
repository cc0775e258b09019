/*
 * Runs a vote-posting flow: tapping a trigger view opens a modal dialog where the user enters a
 * title and two to four options, may attach a photo, and then sends the vote to the createpost
 * endpoint. Each time the dialog opens, the per-post state is reset and a fresh dialog view is
 * inflated, so the dialog fields exist only after gotoShowDialog has run. Sending first validates
 * with checkValue, which fills mDesc and mOptionList. With no photo it publishes at once; with a
 * photo it compresses and uploads the image, then publishes using the returned key. Every user
 * action also posts an analytics event tagged with the topic id.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.publish.album.EditedPhotoInfo;
import com.in66.inchat.delegate.util.BEditTextUtil;
import com.in66.inchat.delegate.util.BitmapCompress;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.activity.TopicListActivity;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class TopicPostVoteInputContainer extends DefaultViewContainer {
    /**
     * Counts "add option" taps since the dialog opened: 1 reveals the third option field and 2
     * reveals the fourth.
     */
    private int mAddCount;
    private InCommonDialog mDialog;
    private EditText mEtDesc;
    private EditText mEtOption1;
    private EditText mEtOption2;
    private EditText mEtOption3;
    private EditText mEtOption4;
    private ImageView mIvAddPhotoBtn;
    private ImageView mIvPhoto;
    private TextView mTvAddOptionBtn;
    private TextView mTvCancelBtn;
    private TextView mTvSendBtn;
    private View mVShowDialogBtn;
    private View mDialogView;
    private int mTopicColor;
    private String mTopicId;
    /**
     * Null means no photo has been picked, and gotoSend uses this to choose between publishing
     * directly and uploading first.
     */
    private EditedPhotoInfo mPhotoInfo;
    private ShowSthUtil mShowSthUtil;
    /**
     * mDesc and mOptionList are filled by checkValue and read by gotoPublish, so a publish always
     * sees the values from the latest validation.
     */
    private String mDesc = "";
    private List<String> mOptionList = new ArrayList();
    /**
     * Holds the width and height strings produced by compression, and gotoPublish sends it as JSON
     * in img_ext_info.
     */
    private TopicListActivity.PhotoUpload mPhotoUpload;

    /**
     * initView must run before setListeners, because setListeners registers on mVShowDialogBtn,
     * which initView assigns.
     */
    public TopicPostVoteInputContainer(Context context,String topicId,int topicColor){
        super(context);
        this.mTopicId = topicId;
        this.mTopicColor = topicColor;
        initView();
        setListeners();
        setDataToView();
    }

    @Override
    public void initView() {
        // This layout holds only the trigger view, while the dialog's views come from a separate
        // layout that is inflated again for every dialog.
        mParentView = mLayoutInflater.inflate(R.layout.topic_post_vote_input_layout,null);
        mVShowDialogBtn = mParentView.findViewById(R.id.ll_topic_post_vote_show_dialog);
    }

    @Override
    public void setDataToView() {

    }

    /**
     * One listener serves the trigger and the dialog buttons and dispatches on view id; the dialog
     * ids only arrive here after initDialog has registered this listener on them.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.ll_topic_post_vote_show_dialog) {
            gotoShowDialog();
        } else if (id == R.id.tv_cancel) {
            gotoCancel();
        } else if (id == R.id.tv_send) {
            gotoSend();
        } else if (id == R.id.tv_add_more) {
            gotoAddMoreOption();
        } else if (id == R.id.iv_vote_add_photo_btn) {
            gotoAddPhoto();
        }
    }

    @Override
    public void setListeners() {
        mVShowDialogBtn.setOnClickListener(this);
    }

    private void gotoShowDialog(){
        // A new dialog is built on every open. initDialog must run before setContentView because
        // it assigns mDialogView, and since the dialog cannot be cancelled it closes only through
        // the cancel button or a successful publish.
        mDialog = DialogManager.createInCommonDialog(mContext);
        resetData();
        initDialog();
        mDialog.setContentView(mDialogView);
        mDialog.setWidthRatio(0.75f);
        mDialog.setCancelAble(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        BuryPoint.TD.onEvent(mContext, R.string.um_toupiao_launch);
        ContentValues cv = new ContentValues();
        cv.put("tag_id",mTopicId);
        BuryPoint.In.post(mContext, R.string.um_toupiao_launch,cv);
    }

    private void resetData(){
        mAddCount = 0;
        mPhotoInfo = null;
        mDesc = "";
        mOptionList.clear();
        // A new instance keeps the size of an earlier photo from carrying over. Because it is
        // never null once this has run, gotoPublish sends img_ext_info even for a post without a
        // photo.
        mPhotoUpload = new TopicListActivity.PhotoUpload();
    }

    private void initDialog(){
        mDialogView = mLayoutInflater.inflate(R.layout.topic_post_vote_dialog_layout,null);
        mIvAddPhotoBtn = (ImageView) mDialogView.findViewById(R.id.iv_vote_add_photo_btn);
        mIvPhoto = (ImageView) mDialogView.findViewById(R.id.iv_vote_photo);
        mEtDesc = (EditText) mDialogView.findViewById(R.id.et_vote_title);
        mEtOption1 = (EditText) mDialogView.findViewById(R.id.et_vote_content_1);
        mEtOption2 = (EditText) mDialogView.findViewById(R.id.et_vote_content_2);
        mEtOption3 = (EditText) mDialogView.findViewById(R.id.et_vote_content_3);
        mEtOption4 = (EditText) mDialogView.findViewById(R.id.et_vote_content_4);
        mTvAddOptionBtn = (TextView) mDialogView.findViewById(R.id.tv_add_more);
        mTvCancelBtn = (TextView) mDialogView.findViewById(R.id.tv_cancel);
        mTvSendBtn = (TextView) mDialogView.findViewById(R.id.tv_send);

        // mTopicColor is resolved as a color resource id, and a value of 0 leaves the layout's
        // default send-button and cursor colors in place.
        if(mTopicColor != 0){
            int topicColor = mContext.getResources().getColor(mTopicColor);
            mTvSendBtn.setBackgroundColor(topicColor);
            BEditTextUtil.setCursorDrawableColor(mEtDesc, topicColor);
            BEditTextUtil.setCursorDrawableColor(mEtOption1, topicColor);
            BEditTextUtil.setCursorDrawableColor(mEtOption2, topicColor);
            BEditTextUtil.setCursorDrawableColor(mEtOption3, topicColor);
            BEditTextUtil.setCursorDrawableColor(mEtOption4, topicColor);
        }

        mIvAddPhotoBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mTvSendBtn.setOnClickListener(this);
        mTvAddOptionBtn.setOnClickListener(this);

        // Tapping the title field only records an analytics event; editing is unaffected.
        mEtDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BuryPoint.TD.onEvent(mContext, R.string.um_launch_title);
                ContentValues cv = new ContentValues();
                cv.put("tag_id",mTopicId);
                BuryPoint.In.post(mContext, R.string.um_launch_title,cv);
            }
        });
    }
    private void gotoSend(){
        // The send event is logged before validation, so it is counted even when checkValue
        // rejects the input.
        BuryPoint.TD.onEvent(mContext, R.string.um_launch_send);
        ContentValues cv = new ContentValues();
        cv.put("tag_id",mTopicId);
        BuryPoint.In.post(mContext, R.string.um_launch_send,cv);

        if(!checkValue()){
                return;
        }
        if(mPhotoInfo == null){
            // An empty key makes gotoPublish leave out the img parameter.
            gotoPublish("");
        }else{
            gotoUpload();
        }
    }

    private void gotoCancel(){
        // Only dismisses the dialog; the entered data is discarded on the next open by resetData.
        mDialog.dismiss();
        BuryPoint.TD.onEvent(mContext, R.string.um_launch_cancel);
        ContentValues cv = new ContentValues();
        cv.put("tag_id",mTopicId);
        BuryPoint.In.post(mContext, R.string.um_launch_cancel,cv);
    }

    private void gotoAddPhoto(){
        GalleryLauncherConfig config = new GalleryLauncherConfig();
        config.requestCode = TopicListActivity.PICK_PHOTO_CODE;
        // Nothing in this class receives the gallery result; refreshPhoto is the public entry
        // point that applies a picked photo.
        LauncherFacade.Topic.launcherGallery(mContext, config);
        BuryPoint.TD.onEvent(mContext, R.string.um_launch_addpic);
        ContentValues cv = new ContentValues();
        cv.put("tag_id",mTopicId);
        BuryPoint.In.post(mContext, R.string.um_launch_addpic,cv);

    }

    private void gotoAddMoreOption(){
        // For example, the first tap sets the count to 1 and shows field 3. The second sets it to
        // 2, shows field 4 and hides the button, so further taps through the button are not
        // possible.
        mAddCount++;
        if(mAddCount == 1){
            mEtOption3.setVisibility(View.VISIBLE);
        }else if(mAddCount == 2){
            mEtOption4.setVisibility(View.VISIBLE);
            mTvAddOptionBtn.setVisibility(View.GONE);
        }
        BuryPoint.TD.onEvent(mContext, R.string.um_launch_add_option);
        ContentValues cv = new ContentValues();
        cv.put("tag_id",mTopicId);
        BuryPoint.In.post(mContext, R.string.um_launch_add_option,cv);
    }

    private void gotoUpload(){
        // An empty file name returns silently without showing the loading dialog. Normally this
        // does not happen, because refreshPhoto stores only photos that have a non-empty name.
        if(!TextUtils.isEmpty(mPhotoInfo.fileName)){
            showLoading(true);
            // result holds the compressed file path, width and height
            String[] compressResult = BitmapCompress.compressSmallThanFixSize(mPhotoInfo.fileName, 900);
            // Each failure path hides the loading dialog it showed and leaves the vote dialog open
            // with its input, so the user can send again.
            if(compressResult == null){
                showLoading(false);
                return;
            }
            String filePath = compressResult[0];
            mPhotoUpload.width = compressResult[1];
            mPhotoUpload.height = compressResult[2];
            if(TextUtils.isEmpty(filePath)){
                showLoading(false);
                return;
            }
            UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
            // The upload token is fetched from the app host's getuploadtoken endpoint, and this
            // has to be configured before uploadMediaSingle is called.
            uploadService.setTokenFetch(mContext.getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");
            UploadFileToken fileToken = new UploadFileToken();
            fileToken.type = "photo";
            fileToken.level = 1;
            fileToken.originPath = filePath;
            fileToken.uploadListener = new UploadService.UploadListener(){

                @Override
                public void onProgress(double progress) {}

                @Override
                public void onComplete(UploadFileToken data) {
                    if(data == null){
                        showLoading(false);
                        return;
                    }
                    // The upload counts as a success only with CODE_SUCC and a non-empty key. In
                    // that case the loading dialog stays visible into gotoPublish, which shows it
                    // again and hides it once the request completes.
                    if(data.code == UploadService.CODE_SUCC){
                        if(!TextUtils.isEmpty(data.key)){
                            gotoPublish(data.key);
                        }else{
                            showLoading(false);
                        }
                    }else{
                        showLoading(false);
                    }
                }

                @Override
                public boolean isCanceled() {
                    // Returning false means this upload is never treated as cancelled.
                    return false;
                }
            };
            uploadService.uploadMediaSingle(fileToken, false);
        }
    }

    /**
     * The title is checked first, and the options are only examined when a title is present, so at
     * most one toast is shown. Empty options are skipped rather than rejected: for example, "A",
     * "", "B", "" gives ["A","B"], which passes the two-option minimum.
     */
    private boolean checkValue(){
        boolean ok = true;
        mDesc = VdsAgent.trackEditTextSilent(mEtDesc).toString().trim();
        if(TextUtils.isEmpty(mDesc)){
            ok = false;
            ToastUtil.showTextShort(mContext, R.string.topic_post_vote_send_error_1);
        }else{
            // Clearing first means a retry after a failed send does not append options twice.
            mOptionList.clear();
            String op1 = VdsAgent.trackEditTextSilent(mEtOption1).toString().trim();
            String op2 = VdsAgent.trackEditTextSilent(mEtOption2).toString().trim();
            String op3 = VdsAgent.trackEditTextSilent(mEtOption3).toString().trim();
            String op4 = VdsAgent.trackEditTextSilent(mEtOption4).toString().trim();
            if(!TextUtils.isEmpty(op1)){
                mOptionList.add(op1);
            }
            if(!TextUtils.isEmpty(op2)){
                mOptionList.add(op2);
            }
            if(!TextUtils.isEmpty(op3)){
                mOptionList.add(op3);
            }
            if(!TextUtils.isEmpty(op4)){
                mOptionList.add(op4);
            }
            if(mOptionList.size() < 2){
                ok = false;
                ToastUtil.showTextShort(mContext, R.string.topic_post_vote_send_error_2);
            }
        }
        return ok;
    }

    private void gotoPublish(String key){
        showLoading(true);
        String userId = LoginPrefs.getInstance(mContext).getLoginData().id;
        // All fields go out as parameters of a GET request to the same host used for the upload
        // token.
        HttpLauncher httpLauncher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/createpost");
        httpLauncher.putParam("desc", mDesc);
        httpLauncher.putParam("user_id", userId);
        httpLauncher.putParam("topic_id", mTopicId);
        httpLauncher.putParam("type", "1");
        // The compacted options are serialized as a JSON array, for example ["A","B"].
        String optionString = JSON.toJSONString(mOptionList);
        httpLauncher.putParam("option_list", optionString);
        if(!TextUtils.isEmpty(key)){
            httpLauncher.putParam("img", key);

        }
        if(mPhotoUpload != null){
            String infoString = JSON.toJSONString(mPhotoUpload);
            httpLauncher.putParam("img_ext_info", infoString);
        }
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener(){
            @Override
            public void doFailure(int code, String message){
                showLoading(false);
            }

            @Override
            public void doSuccess(Object result){
                showLoading(false);
                if(result == null){
                    return;
                }
                BaseBean bean = (BaseBean)result;
                // A non-success code hides the loading dialog but keeps the vote dialog open with
                // its input.
                if (!HttpUtil.isSucc(bean.code)){
                    return;
                }
                // The dialog is dismissed and the list refreshed only when a callback is set;
                // without one, the dialog stays open after a successful post.
                if(mICallback != null){
                    mDialog.dismiss();
                    mICallback.onRefresh();
                }
            }
        });
        httpLauncher.excute(BaseBean.class);
    }

    /**
     * Touches dialog views, so it only works after gotoShowDialog has built them. A null photo or
     * one with an empty file name is ignored and the earlier photo is kept. Once a photo is shown,
     * tapping it opens the gallery again so it can be replaced.
     */
    public void refreshPhoto(EditedPhotoInfo editedPhotoInfo){
        if(editedPhotoInfo == null){
            return;
        }
        if(!TextUtils.isEmpty(editedPhotoInfo.fileName)){
            mPhotoInfo = editedPhotoInfo;
            mIvAddPhotoBtn.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.VISIBLE);
            mIvPhoto.setOnClickListener(new View.OnClickListener(){

                @Override
                @Instrumented
                public void onClick(View v){
                    VdsAgent.onClick(this, v);
                    gotoAddPhoto();
                }
            });
            // The image is loaded from the local file path, center-cropped into the preview, and
            // cached on disk.
            GlideApp.with(mContext).load(editedPhotoInfo.fileName).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvPhoto);
        }
    }

    private void showLoading(boolean isShow){
        // ShowSthUtil is created lazily and reused, so the show and hide calls always act on the
        // same loading dialog.
        if(mShowSthUtil == null){
            mShowSthUtil = new ShowSthUtil(mContext);
        }
        if(isShow){
            mShowSthUtil.showLoadingDialog(false);
        }else{
            mShowSthUtil.hideLoadingDialog();
        }
    }

}
