/*
 * Lets the user change a topic's cover image and name, then saves both to the server. The starting
 * intent supplies the topic id, name and avatar. The avatar row opens the gallery in edit mode,
 * and the name row opens EditTopicNameActivity. onActivityResult records each returned value in
 * fields and on screen. Save either uploads a compressed copy of the edited image and then calls
 * updateProfile, or calls updateProfile directly. On server success an EventBus event carries the
 * new id, name and picture, and the screen finishes.
 */
package com.in66.inchat.topic.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.BitmapCompress;
import com.in66.inchat.user.widget.FeedLinearLayout;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.GlideRoundTransform;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanTopicUpdate;
import com.in66.inchat.topic.constant.TopicConstants;
import com.in66.inchat.topic.event.TopicInfoEevet;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.third.imageloader.GlideApp;

import org.greenrobot.eventbus.EventBus;

public class TopicEditActivity extends SwipeBackActivity implements View.OnClickListener{
    private ImageView mIvBack;
    private TextView mTvSave;
    private FeedLinearLayout mLlAvatar, mLlName;
    private ImageView mIvAvatar;
    private TextView mTvName;
    /**
     * Starts as the avatar from the intent. After a successful upload it becomes the local edited
     * file path, which is the value sent in the event's picUrl.
     */
    private String topic_avatar;
    private String topic_name;
    private String topic_id;
    private String editAvatarPath;
    /**
     * Set only when the gallery returns a non-empty edited path. It decides whether save uploads
     * first and whether updateProfile sends cover_img.
     */
    private boolean isAvatarEdit;
    /**
     * Holds the key returned by a successful upload. It is read only by updateProfile when
     * isAvatarEdit is true.
     */
    private String qiniu_key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_edit);
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_topic_edit_back);
        mIvBack.setOnClickListener(this);
        mTvSave = (TextView) findViewById(R.id.tv_topic_edit_save);
        mTvSave.setOnClickListener(this);
        mLlAvatar = (FeedLinearLayout) findViewById(R.id.ll_topic_select_avatar);
        mLlAvatar.setOnClickListener(this);
        mLlName = (FeedLinearLayout) findViewById(R.id.ll_topic_edit_name);
        mLlName.setOnClickListener(this);
        mIvAvatar = (ImageView) findViewById(R.id.iv_topic_edit_avatar);
        mTvName = (TextView) findViewById(R.id.tv_topic_edit_name);
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            topic_avatar = intent.getStringExtra("topic_avatar");
            topic_name = intent.getStringExtra("topic_name");
            topic_id = intent.getStringExtra("topic_id");
        }
        // Corner radius 6 matches the reload in onActivityResult, so a newly picked avatar looks
        // the same as the original one.
        GlideApp.with(this).load(topic_avatar).transform(new GlideRoundTransform(this, 6)).into(mIvAvatar);
        // The concatenation turns a missing name extra into the text "null" instead of passing
        // null to setText.
        mTvName.setText(""+topic_name);
    }

    private void editAvatar(){
        GalleryLauncherConfig config = new GalleryLauncherConfig();
        // needEdit asks the gallery for an edited photo, and requestCode routes the result to the
        // AVATAR branch of onActivityResult.
        config.needEdit = true;
        config.requestCode = TopicConstants.Result.AVATAR;
        LauncherFacade.Topic.launcherGallery(this, config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled pick, leaves all fields and views unchanged.
        if(data == null)return;
        // Both the request code and the gallery's edit-done result code must match. The analytics
        // event fires even if the returned path turns out to be empty.
        if(requestCode == TopicConstants.Result.AVATAR && resultCode == GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE){
            BuryPoint.TD.onEvent(TopicEditActivity.this, R.string.um_tagedit_touxiang_change);
            ContentValues cv = new ContentValues();
            cv.put("tag_id", topic_id);
            BuryPoint.In.post(TopicEditActivity.this, R.string.um_tagedit_touxiang_change, cv);
            String fileName = data.getStringExtra("_saved_photo__edit_photo_infopath");
            // An empty path keeps the previous avatar and leaves isAvatarEdit as it was.
            if(!TextUtils.isEmpty(fileName)){
                isAvatarEdit = true;
                editAvatarPath = fileName;
                GlideApp.with(this).load(editAvatarPath).transform(new GlideRoundTransform(this, 6)).into(mIvAvatar);
            }

        }else if(requestCode == TopicConstants.Result.TOPIC_NAME && resultCode == TopicConstants.Result.TOPIC_NAME){
            BuryPoint.TD.onEvent(TopicEditActivity.this, R.string.um_tagedit_name_change);
            ContentValues cv = new ContentValues();
            cv.put("tag_id", topic_id);
            BuryPoint.In.post(TopicEditActivity.this, R.string.um_tagedit_name_change, cv);
            String name = data.getStringExtra("name");
            // Only the label and the locally kept name change here. The new name reaches the
            // server when updateProfile reads this text on save.
            topic_name = name;
            mTvName.setText(name);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports every click to the analytics agent before the view id is dispatched.
        VdsAgent.onClick(this, v);
        // R.id fields of a library module are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.ll_topic_select_avatar) {
            BuryPoint.TD.onEvent(TopicEditActivity.this, R.string.um_tagedit_touxiang);
            ContentValues cv = new ContentValues();
            cv.put("tag_id", topic_id);
            BuryPoint.In.post(TopicEditActivity.this, R.string.um_tagedit_touxiang, cv);
            editAvatar();
        } else if (id == R.id.iv_topic_edit_back) {
            finish();
        } else if (id == R.id.tv_topic_edit_save) {
            BuryPoint.TD.onEvent(TopicEditActivity.this, R.string.um_tagedit_save);
            ContentValues cv2 = new ContentValues();
            cv2.put("tag_id", topic_id);
            BuryPoint.In.post(TopicEditActivity.this, R.string.um_tagedit_save, cv2);
            // A pending avatar edit must be uploaded first, because updateProfile needs the upload
            // key. Name-only saves go straight to the server.
            if(isAvatarEdit){
                uploadAvatar(editAvatarPath);
            }else{
                updateProfile();
            }
        } else if (id == R.id.ll_topic_edit_name) {
            BuryPoint.TD.onEvent(TopicEditActivity.this, R.string.um_tagedit_name);
            ContentValues cv1 = new ContentValues();
            cv1.put("tag_id", topic_id);
            BuryPoint.In.post(TopicEditActivity.this, R.string.um_tagedit_name, cv1);
            goToEditName();
        }
    }

    /**
     * Left empty, so nothing extra runs when a swipe-back completes.
     */
    @Override
    public void onBackFinished() {}

    private void uploadAvatar(final String avatar){
        // Scales the image down to a width of 900. An empty result means no file was produced, so
        // no upload or profile request is made.
        String outFile = BitmapCompress.compressSmallToFixWidth(avatar, 900);
        if(!TextUtils.isEmpty(outFile)){
            UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
            // The upload token is fetched from this endpoint on the app's host, and it is
            // configured again before each upload.
            uploadService.setTokenFetch(getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");
            UploadFileToken fileToken = new UploadFileToken();
            fileToken.originPath = outFile;
            fileToken.type = "photo";
            fileToken.level = 1;
            fileToken.uploadListener = new UploadService.UploadListener() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void onComplete(UploadFileToken uploadFileToken) {
                    // A failed upload shows a toast and skips the profile update. isAvatarEdit
                    // stays true, so the next save tries the upload again.
                    if (uploadFileToken.code != UploadService.CODE_SUCC) {
                        ToastUtil.showTextLong(TopicEditActivity.this, "上传图片失败");
                    } else {
                        // The key must be stored before updateProfile runs, since that method
                        // reads qiniu_key when building its parameters.
                        qiniu_key = uploadFileToken.key;
                        topic_avatar = avatar;
                        updateProfile();
                    }
                }
            };
            uploadService.uploadMediaSingle(fileToken, false);
        }else{
            showToast("上传失败");
        }
    }

    private void updateProfile(){
        // Sends the update as a GET request, with its parameters added below.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/topic/update");
        if(isAvatarEdit){
            // cover_img is sent only after an avatar edit. The name is always sent, taken from the
            // label, which reflects the intent name or the last name edit.
            launcher.putParam("cover_img", qiniu_key);
        }
        launcher.putParam("topic_id", topic_id);
        launcher.putParam("name", mTvName.getText().toString());
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                // The cast relies on excute(BeanTopicUpdate.class) below to parse the response
                // into that type.
                BeanTopicUpdate beanTopicUpdate = (BeanTopicUpdate) result;
                // Only a success code notifies listeners and closes the screen. On any other code
                // the user stays here and can retry.
                if(HttpUtil.isSucc(beanTopicUpdate.code)){
                    showToast(getString(R.string.topic_key_edit_save_succ));
                    TopicInfoEevet event = new TopicInfoEevet();
                    event.id = topic_id;
                    event.name = mTvName.getText().toString();
                    event.picUrl = topic_avatar;
                    EventBus.getDefault().post(event);
                    finish();
                }else{
                    // Shows the server's message when it sends one, and otherwise the generic
                    // save-failure text.
                    if(TextUtils.isEmpty(beanTopicUpdate.msg)){
                        showToast(getString(R.string.topic_key_edit_save_fail));
                    }else{
                        showToast(beanTopicUpdate.msg);
                    }
                }
            }

            @Override
            public void doFailure(int errCode, String errReason) {
                showToast(getString(R.string.topic_key_edit_save_fail));
            }
        });
        launcher.excute(BeanTopicUpdate.class);
    }

    private void goToEditName(){
        Intent intent = new Intent(this, EditTopicNameActivity.class);
        // Passes the latest name, from the starting intent or the last name edit.
        intent.putExtra("name", topic_name);
        // The TOPIC_NAME request code pairs with the name branch in onActivityResult.
        Launcher.startActivityForResult(this, intent, TopicConstants.Result.TOPIC_NAME);
    }
}
