/*
 * Lets the user publish a photo post to a topic. It shows a photo and optional text passed in
 * through the intent. On the publish button it compresses the photo, uploads it through the upload
 * service, then calls createpost with the returned key, the text and the image size. One loading
 * dialog spans the whole chain and is hidden at each exit point. The screen closes only when
 * createpost reports a success code. Earlier failures, such as no photo, failed compression or a
 * failed upload, stop the chain without a message.
 */
package com.in66.inchat.topic.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.LocalBitmapUtil;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.publish.album.EditedPhotoInfo;
import com.in66.inchat.delegate.util.BitmapCompress;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;

public class TopicPublishActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TopicPublishActivity";
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivPhoto;
    private EditText etMessage;
    private Button btnPush;
    private EditedPhotoInfo mPhotoInfo;
    private String mTopicId;
    private ShowSthUtil mShowSthUtil;
    private String mMessage;
    /**
     * Holds the width and height produced by compression. It is serialized to JSON and sent as
     * img_ext_info.
     */
    private TopicListActivity.PhotoUpload mPhotoUpload = new TopicListActivity.PhotoUpload();

    /**
     * Preview decoded from the photo file with 2000 by 2000 passed as the bounds.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        ivPhoto = (ImageView) findViewById(R.id.publish_iv_picture);
        etMessage = (EditText) findViewById(R.id.publish_et_message);
        btnPush = (Button) findViewById(R.id.publish_btn_up);

        ivBack.setOnClickListener(this);
        btnPush.setOnClickListener(this);

        etMessage.requestFocus();

        // Must run after the views are found, because it writes into ivPhoto and etMessage.
        initData();
        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ContentValues cv = new ContentValues();
                cv.put("tag_id", mTopicId);
                BuryPoint.In.post(TopicPublishActivity.this, R.string.um_to_topic_print, cv);
                BuryPoint.TD.onEvent(R.string.um_to_topic_print);
            }
        });
    }

    /**
     * Returns early when there is no intent. The preview is shown only if a file name is set and
     * decoding returns a bitmap. A preset message is inserted with the cursor at its end.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mPhotoInfo = (EditedPhotoInfo) intent.getSerializableExtra("");
        mTopicId = intent.getStringExtra("topic_id");
        mMessage = intent.getStringExtra("_topic_text");

        if (mPhotoInfo != null && !TextUtils.isEmpty(mPhotoInfo.fileName)) {
            mBitmap = LocalBitmapUtil.createBitmapFromPath(mPhotoInfo.fileName, 2000, 2000);
            if (mBitmap != null) {
                ivPhoto.setImageBitmap(mBitmap);
            }
        }

        if (!TextUtils.isEmpty(mMessage)) {
            etMessage.setText(mMessage);
            etMessage.setSelection(mMessage.length());
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.publish_btn_up) {
            gotoUpload();
        } else if (id == R.id.back) {
            goBack();
        }
    }

    private void goBack() {
        finish();
    }

    public void gotoUpload() {
        // The publish event is logged before validation, so a tap made without a photo is still
        // counted.
        BuryPoint.TD.onEvent(R.string.um_to_topic_fabu);
        ContentValues cv = new ContentValues();
        cv.put("tag_id", mTopicId);
        BuryPoint.In.post(TopicPublishActivity.this, R.string.um_to_topic_fabu, cv);
        if (mPhotoInfo == null || TextUtils.isEmpty(mPhotoInfo.fileName)) {
            return;
        }
        showLoading(true);
        // The result is read as [path, width, height]. A null result, or an empty path, means
        // there is nothing to upload.
        final String res[] = BitmapCompress.compressSmallThanFixSize(mPhotoInfo.fileName, 900);
        if (res == null) {
            showLoading(false);
            return;
        }
        final String filePath = res[0];
        mPhotoUpload.width = res[1];
        mPhotoUpload.height = res[2];

        if (TextUtils.isEmpty(filePath)) {
            showLoading(false);
            return;
        }

        //通过上传
        UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
        // The token endpoint is set on the service before the upload starts.
        uploadService.setTokenFetch(this, Constants.Link.HOST, "api/setting/getuploadtoken");
        UploadFileToken fileToken = new UploadFileToken();
        fileToken.level = 1;
        fileToken.type = "photo";
        fileToken.originPath = filePath;
        fileToken.ext = "";
        // Only a success code with a non-empty key goes on to gotoPublish, and the loading dialog
        // stays up for it. Every other outcome hides the dialog. isCanceled returning false means
        // the upload is never cancelled from here, and progress is ignored.
        fileToken.uploadListener = new UploadService.UploadListener() {
            @Override
            public void onProgress(double percent) {

            }
            @Override
            public void onComplete(UploadFileToken info) {
                if (info == null) {
                    showLoading(false);
                    return;
                }
                if (info.code == UploadService.CODE_SUCC) {
                    if (!TextUtils.isEmpty(info.key)) {
                        gotoPublish(info.key);
                    } else {
                        showLoading(false);
                    }

                } else {
                    showLoading(false);
                }
            }

            @Override
            public boolean isCanceled() {
                return false;
            }
        };
        uploadService.uploadMediaSingle(fileToken, false);
    }

    /**
     * url is the key returned by the upload. The post carries the topic id, type "0", the
     * logged-in user's id, the typed text and the image key.
     */
    private void gotoPublish(String url) {
        if (etMessage == null || mPhotoInfo == null) {
            showLoading(false);
            return;
        }
        String content = VdsAgent.trackEditTextSilent(etMessage).toString();
        HttpLauncher upload = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST,
                "api/post/createpost");
        upload.putParam("topic_id", mTopicId);
        upload.putParam("type", "0");
        upload.putParam("user_id", LoginPrefs.getInstance(this).getLoginData().id);
        upload.putParam("desc", content);
        upload.putParam("img", url);
        if (mPhotoUpload != null) {
            String ext = JSON.toJSONString(mPhotoUpload);
            upload.putParam("img_ext_info", ext);
        }

        upload.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                showLoading(false);
                // Only a success code closes the screen; otherwise the screen stays open with the
                // dialog already hidden.
                if (response != null) {
                    BaseBean base = (BaseBean) response;
                    if (HttpUtil.isSucc(base.code)) {
                        BuryPoint.TD.onEvent(TopicPublishActivity.this, R.string.um_to_topic_fabu_succ);
                        ContentValues cv = new ContentValues();
                        cv.put("tag_id", mTopicId);
                        BuryPoint.In.post(TopicPublishActivity.this, R.string.um_to_topic_fabu_succ, cv);

                        goBack();
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String message) {
                showLoading(false);
            }
        });

        upload.excute(BaseBean.class);

    }

    /**
     * Creates the ShowSthUtil the first time it is used, so it is safe to call before any dialog
     * has been shown.
     */
    private void showLoading(boolean show) {
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        if (show) {
            mShowSthUtil.showLoadingDialog(false);
        } else {
            mShowSthUtil.hideLoadingDialog();
        }
    }

}
