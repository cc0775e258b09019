/*
 * Lets the user edit a topic name, prefilled from the "name" extra, and returns the new name to
 * the caller. On save, an empty name is rejected locally. Otherwise a GET request asks the server
 * whether the name is valid, and only a success code sets the TOPIC_NAME result and finishes. Any
 * other response code, or a network failure, shows a toast and keeps the screen open so the user
 * can change the name and try again.
 */
package com.in66.inchat.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanTopicRepeat;
import com.in66.inchat.topic.constant.TopicConstants;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

public class EditTopicNameActivity extends SwipeBackActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvSave;
    private EditText mEditText;
    private String name; // 话题名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_edit_name);
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
        }
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_edit_nickname_back);
        mIvBack.setOnClickListener(this);
        mTvSave = (TextView) findViewById(R.id.tv_edit_nickname_save);
        mTvSave.setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.et_edit_nickname_edit);
        // setText runs before the filter is installed, so a prefilled name longer than 15
        // characters is not shortened by the LengthFilter.
        mEditText.setText(name);
        // 限制长度
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // 过长提示
        mEditText.addTextChangedListener(new EditTextUtil.StringLimitTextWatcher(mEditText, 24, "话题名称过长"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        if (vId == R.id.iv_edit_nickname_back) {
            finish();
        } else if (vId == R.id.tv_edit_nickname_save) {
            // This local name shadows the field, which keeps the value from the intent; only the
            // trimmed-of-nothing edited text is checked and returned.
            final String name = VdsAgent.trackEditTextSilent(mEditText).toString();
            // 验证话题重复
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showTextLong(this, "话题名称不能为空");
            } else {
                checkValid(name);
            }
        }
    }

    /**
     * 验证话题是否重复
     */
    private void checkValid(final String name) {
        // Each tap on save starts a new request; the name goes as the "name" query parameter and
        // the reply is parsed into BeanTopicRepeat.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "webview/topic/validname");
        launcher.putParam("name", name);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object bean) {
                BeanTopicRepeat beanTopicRepeat = (BeanTopicRepeat) bean;
                // A parsed reply whose code is not a success counts as a rejected name and leaves
                // the screen open.
                if (HttpUtil.isSucc(beanTopicRepeat.code)) {
                    complete(name);
                } else {
                    ToastUtil.showTextShort(EditTopicNameActivity.this, "处理失败");
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                ToastUtil.showTextShort(EditTopicNameActivity.this, "网络错误");
            }
        });
        launcher.excute(BeanTopicRepeat.class);
    }

    private void complete(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // The caller receives the name under the same "name" key it used to pass the original in.
        setResult(TopicConstants.Result.TOPIC_NAME, intent);
        finish();
    }

    @Override
    public void onBackFinished() {

    }
}
