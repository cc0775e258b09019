/*
 * Edits the nickname. It takes the current name from the KEY.NAME extra and puts it into a
 * 20-character-limited text box. Saving sends the non-empty text back under KEY.NAME with result
 * code RESULT.NICKNAME and then closes the screen. Pressing back closes the screen without calling
 * setResult, so in that case the caller gets RESULT_CANCELED.
 */
package com.in66.inchat.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.in66.inchat.user.UserConstants;
import com.bellaza.infashion.lib.util.ToastUtil;

public class EditNickNameActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvSave;
    private EditText mEditText;

    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_nickname);
        if (getIntent() != null) {
            // If the extra is missing, name is null, and setText(null) later leaves the box empty.
            name = getIntent().getStringExtra(UserConstants.KEY.NAME);
        }
        initView();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_edit_nickname_back);
        mIvBack.setOnClickListener(this);
        mTvSave = findViewById(R.id.tv_edit_nickname_save);
        mTvSave.setOnClickListener(this);
        mEditText = findViewById(R.id.et_edit_nickname_edit);
        mEditText.setText(name);
        // This replaces any filters declared in the layout. The LengthFilter keeps the nickname at
        // 20 characters or fewer, whether it is typed or pasted.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mEditText.addTextChangedListener(watcher);
    }

    /**
     * As a field initialiser, the watcher is created during construction, before initView attaches
     * it.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Input cannot exceed 20 characters, so the toast shows only at exactly 20. For
            // example, it appears when the 20th character is typed, and again on each edit that
            // keeps the length at 20.
            if (charSequence.length() >= 20) {
                ToastUtil.showTextLong(EditNickNameActivity.this, "昵称最多20个字哦");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_edit_nickname_back) {
            finish();
        } else if (id == R.id.tv_edit_nickname_save) {
            // This local name hides the field of the same name, which keeps the value passed in.
            String name = VdsAgent.trackEditTextSilent(mEditText).toString();
            // Only a zero-length name is rejected. A name of spaces alone is accepted and
            // returned.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showTextLong(EditNickNameActivity.this, "昵称不能为空");
            } else {
                saveNickName(name);
            }
        }
    }


    private void saveNickName(String name) {

        Intent intent = new Intent();
        intent.putExtra(UserConstants.KEY.NAME, name);
        // The result code is 101, not RESULT_OK, so the caller has to check for RESULT.NICKNAME
        // before it reads the KEY.NAME extra.
        setResult(UserConstants.RESULT.NICKNAME, intent);
        finish();
    }


    @Override
    public void onBackFinished() {

    }
}
