/*
 * Screen for renaming a group chat whose id and current name arrive as "group_id" and "group_name"
 * extras. Saving sends the logged-in user's id and name together with the group id and new name to
 * the server. On a successful response it posts a CHANGE_NAME event with the new name and group id
 * and closes; on failure or a non-success code it only shows a toast and stays open.
 */
package com.in66.inchat.chat.settings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.util.BEditTextUtil;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import org.greenrobot.eventbus.EventBus;

public class ChatSettingGroupNameActivity extends SwipeBackActivity implements View.OnClickListener {
    private String mGroupId;
    private String mGroupName;
    private TitleBarContainer mTitleBar;
    private EditText mNameEditView;
    private View mClearView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modify_group_chat_name);
        initIntent();
        initTitleBar();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras may be absent; a null group name just leaves the field empty.
            mGroupId = getIntent().getStringExtra("group_id");
            mGroupName = getIntent().getStringExtra("group_name");
        }
    }

    private void initTitleBar() {
        // 返回
        TextView leftView = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        Drawable left = getResources().getDrawable(R.drawable.icon_back);
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        leftView.setCompoundDrawables(left, null, null, null);
        leftView.setOnClickListener(this);

        // 标题
        TextView midView = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        midView.setText(R.string.chat_setting_group_chat_name);
        midView.setTextColor(Color.BLACK);
        midView.setOnClickListener(this);

        // 完成
        TextView rightView = (TextView) findViewById(R.id.transition_common_navigation_bar_right);
        rightView.setText(R.string.chat_setting_group_name_save);
        rightView.setTextColor(0xFF1ECFFF);
        rightView.setOnClickListener(this);
    }

    private void initView() {
        mClearView = (ImageView) findViewById(R.id.iv_clear_group_chat_name);
        mClearView.setOnClickListener(this);
        mNameEditView = (EditText) findViewById(R.id.et_group_chat_name);
        if (!TextUtils.isEmpty(mGroupName)) {
            mNameEditView.setText(mGroupName);
        }
        // Attaches a length-limiting watcher with a limit argument of 36 in place of the
        // hand-written limit used on the alias screen.
        mNameEditView.addTextChangedListener(new BEditTextUtil.StringLimitTextWatcher(mNameEditView, 36, null));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clear_group_chat_name) {
            mNameEditView.setText("");
        } else if (id == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (id == R.id.transition_common_navigation_bar_right) {
            handleDone();
        }
    }

    @Override
    public void onBackFinished() {
    }

    // 点击完成
    private void handleDone() {
        final String name = VdsAgent.trackEditTextSilent(mNameEditView).toString();
        // Only an empty string is refused here; unlike the alias screen, whitespace-only names are
        // not checked before sending.
        if (TextUtils.isEmpty(name)) {
            toastShort(R.string.chat_setting_name_cant_null);
            return;
        }

        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "im/group/update");
        // The sender's identity comes from the stored login data, so a logged-in session must
        // exist when saving.
        task.putParam("uid", LoginPrefs.getInstance(this).getLoginData().id, false);
        task.putParam("name", LoginPrefs.getInstance(this).getLoginData().name, false);
        task.putParam("group_id", mGroupId, false);
        task.putParam("group_name", name, false);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BaseBean bean = (BaseBean) obj;
                if (bean != null && HttpUtil.isSucc(bean.code)) {
                    // The event carries the new name and group id so other screens can update
                    // without reloading; the activity closes only after the server confirms.
                    EventBus.getDefault().post(new ChatEvent(ChatEvent.CHANGE_NAME, name, mGroupId));
                    finish();
                } else {
                    toastShort(R.string.chat_setting_change_name_fail);
                }
            }

            @Override
            public void doFailure(int statusCode, String errMsg) {
                toastShort(R.string.chat_setting_change_name_fail);
            }
        });
        task.excute(BaseBean.class);
    }
}
