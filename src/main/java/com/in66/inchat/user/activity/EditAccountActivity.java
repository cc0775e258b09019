/*
 * Edits the account number. It reads the current value from the KEY.NUMBER intent extra and shows
 * it in a text box capped at 20 characters. On save it returns the non-empty text under the same
 * key with result code RESULT.NUMBER, then finishes. The back button finishes without calling
 * setResult, so in that case the caller receives RESULT_CANCELED.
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

public class EditAccountActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvSave;
    private EditText mEditText;

    private String account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_account);
        if (getIntent() != null) {
            // account stays null when the extra is absent, and setText(null) in initView then
            // shows an empty box.
            account = getIntent().getStringExtra(UserConstants.KEY.NUMBER);
        }
        initView();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_edit_account_back);
        mIvBack.setOnClickListener(this);
        mTvSave = findViewById(R.id.tv_edit_account_save);
        mTvSave.setOnClickListener(this);
        mEditText = findViewById(R.id.et_edit_account_edit);
        mEditText.setText(account);
        // setFilters replaces any filters set in the layout. The 20-character LengthFilter rejects
        // further input, so the text never goes past 20.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mEditText.addTextChangedListener(watcher);
    }

    /**
     * Because the watcher is built as a field initialiser, it already exists when onCreate calls
     * initView to register it.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The filter caps the length at 20, so this check fires only when the text is exactly
            // 20 long. That happens on typing the 20th character and on any later edit that leaves
            // the length at 20.
            if (charSequence.length() >= 20) {
                ToastUtil.showTextLong(EditAccountActivity.this, "账号最多20个字哦");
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
        if (id == R.id.iv_edit_account_back) {
            finish();
        } else if (id == R.id.tv_edit_account_save) {
            // This local variable shadows the field, which still holds the starting value from the
            // intent.
            String account = VdsAgent.trackEditTextSilent(mEditText).toString();
            // isEmpty checks only for zero length, so an account made of spaces passes and is
            // returned unchanged.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showTextLong(EditAccountActivity.this, "in/banana号不能为空");
            } else {
                saveAccount(account);
            }
        }
    }

    private void saveAccount(String account) {

        Intent intent = new Intent();
        intent.putExtra(UserConstants.KEY.NUMBER, account);
        // The result code is 103, not RESULT_OK, so the caller has to compare against
        // RESULT.NUMBER before it reads the KEY.NUMBER extra.
        setResult(UserConstants.RESULT.NUMBER, intent);
        finish();

    }


    @Override
    public void onBackFinished() {

    }
}
