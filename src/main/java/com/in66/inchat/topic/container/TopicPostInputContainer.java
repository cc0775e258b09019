/*
 * Builds a bottom input bar for posting text into a topic, with a button that opens the gallery to
 * add a picture. The constructor fills mTopicId and mTopicColor first, then runs initView,
 * setListeners and setDataToView in that order, because each step needs the views or values set
 * before it. Sending trims the input and issues a createpost request. On success it clears the
 * field, hides the keyboard, logs the post and asks mICallback to refresh. getDesc gives callers
 * the current trimmed text.
 */
package com.in66.inchat.topic.container;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.BEditTextUtil;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.activity.TopicListActivity;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.EditTextUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

public class TopicPostInputContainer extends DefaultViewContainer{
    private ImageView mIvAddPicBtn;
    private EditText mEtInput;
    private TextView mTvSendBtn;
    private String mTopicId;
    private int mTopicColor;

    private ShowSthUtil mShowSthUtil;

    public TopicPostInputContainer(Context context, String topicId, int color) {
        super(context);
        this.mTopicId = topicId;
        this.mTopicColor = color;
        initView();
        setListeners();
        setDataToView();
    }

    @Override
    public void initView() {
        // The layout is inflated with no parent, so its root layout params are not applied here.
        mParentView = mLayoutInflater.inflate(R.layout.topic_post_input_layout, null);
        mIvAddPicBtn = (ImageView) mParentView.findViewById(R.id.iv_topic_post_add_pic_btn);
        mEtInput = (EditText) mParentView.findViewById(R.id.et_topic_post_input);
        mTvSendBtn = (TextView) mParentView.findViewById(R.id.tv_topic_post_send_btn);
    }

    @Override
    public void setDataToView() {
        // mTopicColor is a color resource id. A value of 0 means none was given, and the send
        // button and cursor keep their layout defaults.
        if (mTopicColor != 0) {
            mTvSendBtn.setBackgroundColor(mContext.getResources().getColor(mTopicColor));
            BEditTextUtil.setCursorDrawableColor(mEtInput, mContext.getResources().getColor(mTopicColor));
        }
        mEtInput.requestFocus();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Ids other than the two buttons fall through with no action.
        if (id == R.id.iv_topic_post_add_pic_btn) {
            gotoAddPic();
        } else if (id == R.id.tv_topic_post_send_btn) {
            gotoSend();
        }
    }

    @Override
    public void setListeners() {
        mIvAddPicBtn.setOnClickListener(this);
        mTvSendBtn.setOnClickListener(this);
    }

    public String getDesc() {
        String desc = "";
        if (mEtInput != null) {
            // Returns "" when mEtInput is null; otherwise it returns the text with leading and
            // trailing whitespace removed.
            desc = VdsAgent.trackEditTextSilent(mEtInput).toString().trim();
        }
        return desc;
    }

    private void gotoSend() {
        if (mEtInput != null) {
            final String content = VdsAgent.trackEditTextSilent(mEtInput).toString().trim();
            // Whitespace-only input counts as empty, so it only shows a toast and sends no
            // request.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showTextShort(mContext, R.string.topic_post_empty);
            } else {
                // Both doSuccess and doFailure hide this dialog, so every completed request
                // dismisses it.
                showLoading(true);
                HttpLauncher task = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/createpost");
                task.putParam("topic_id", mTopicId);
                // type is the literal "0" here, and the logged-in user's id comes from LoginPrefs.
                task.putParam("type", "0");
                task.putParam("user_id", LoginPrefs.getInstance(mContext).getLoginData().id);
                task.putParam("desc", content);
                task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                    @Override
                    public void doSuccess(Object object) {
                        showLoading(false);
                        if (object != null) {
                            BaseBean bean = (BaseBean) object;
                            if (HttpUtil.isSucc(bean.code)) {
                                // The input is cleared and the refresh fired only when the code
                                // passes HttpUtil.isSucc and a callback is set. Otherwise the
                                // typed text stays.
                                if (mICallback != null) {
                                    cleanData();
                                    BuryPoint.TD.onEvent(mContext, R.string.um_to_topic_fabu_succ);
                                    ContentValues cv = new ContentValues();
                                    cv.put("tag_id", mTopicId);
                                    BuryPoint.In.post(mContext, R.string.um_to_topic_fabu_succ, cv);
                                    mICallback.onRefresh();
                                }
                            }
                        }
                    }

                    @Override
                    public void doFailure(int code, String errorMsg) {
                        // On failure only the dialog closes, and the text stays in place for
                        // another send.
                        showLoading(false);
                    }
                });
                task.excute(BaseBean.class);
            }
        }
    }

    public void cleanData() {
        mEtInput.setText("");
        //收起软键盘
        EditTextUtil.hideSoftInput((Activity)mContext);

    }

    private void gotoAddPic() {
        GalleryLauncherConfig config = new GalleryLauncherConfig();
        config.needEdit = true;
        config.needEditFilter = true;
        // Editing and filters are enabled in the gallery, and this container itself has no
        // handling for the returned request code.
        config.requestCode = TopicListActivity.PICK_PHOTO_EDIT_CODE;

        LauncherFacade.Topic.launcherGallery(mContext,config);

        BuryPoint.TD.onEvent(mContext, R.string.um_topic_addpic);
        ContentValues cv = new ContentValues();
        cv.put("tag_id", mTopicId);
        BuryPoint.In.post(mContext, R.string.um_topic_addpic, cv);
    }

    private void showLoading(boolean show) {
        // The dialog helper is created on first use and reused after that.
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(mContext);
        }
        if (show) {
            mShowSthUtil.showLoadingDialog(false);
        } else {
            mShowSthUtil.hideLoadingDialog();
        }
    }
}
