/*
 * Screen for setting or clearing the alias a user gives a friend, starting from the BeanUserInfo
 * passed in the "user" extra. Saving validates the text, sends it to the server, and on success
 * updates the passed object, posts a CHANGE_ALIAS_NAME event and writes the alias into the local
 * IM user store before closing. finish is overridden so leaving with unsaved changes first asks
 * for confirmation, and the mFinish flag lets the dialog's abandon choice get past that check.
 */
package com.in66.inchat.chat.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChatSettingAliasNameActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Required: initView, finish and handleDone all read it, so the activity must be started with
     * the "user" extra.
     */
    private BeanUserProfile.BeanUserInfo mUser;
    private EditText mNameEditView;
    private View mClearView;
    /**
     * Set only by the dialog's abandon button so the re-entrant finish call skips the
     * unsaved-changes check.
     */
    private boolean mFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modify_alias_name);
        initIntent();
        initTitleBar();
        initView();

        BuryPoint.TD.onEvent(R.string.um_in_setremark_page);
        BuryPoint.In.post(this, R.string.um_in_setremark_page);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mUser = (BeanUserProfile.BeanUserInfo) getIntent().getSerializableExtra("user");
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
        midView.setText(R.string.chat_setting_alias_name);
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
        // Prefer the existing alias and fall back to the user's name, so an untouched field always
        // equals one of the two values finish compares against.
        if (!TextUtils.isEmpty(mUser.alias)) {
            mNameEditView.setText(mUser.alias);
        } else if (!TextUtils.isEmpty(mUser.name)) {
            mNameEditView.setText(mUser.name);
        }
        mNameEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncating with setText triggers this watcher again, but the new text is exactly
                // 20 characters, so the second pass does nothing. For example, pasting 25
                // characters keeps the first 20 and puts the cursor at the end.
                if (s != null && s.length() > 20) {
                    CharSequence newText = s.subSequence(0, 20);
                    mNameEditView.setText(newText);
                    mNameEditView.setSelection(newText.length());
                    ToastUtil.showTextShort(getApplicationContext(), "备注不能超过20个字符");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((View) mNameEditView.getParent().getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextUtil.hideKeyboard(ChatSettingAliasNameActivity.this);
            }
        });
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

            BuryPoint.TD.onEvent(R.string.um_in_setremark_page_save);
            BuryPoint.In.post(this, R.string.um_in_setremark_page_save);
        }
    }

    @Override
    public void onBackFinished() {
    }

    @Override
    public void finish() {
        // Closes straight away when the text still matches the alias or the name. After a
        // successful save mUser.alias holds the new text, so that finish call also passes here. A
        // null alias never equals the text, so only the name comparison can apply.
        if (mFinish || (VdsAgent.trackEditTextSilent(mNameEditView).toString().equals(mUser.alias) ||
                (VdsAgent.trackEditTextSilent(mNameEditView).toString().equals(mUser.name)))) {
            super.finish();
            return;
        }

        InAlertDialog inAlertDialog = DialogManager.createInAlertDialog(this)
                .setMessage(R.string.set_alias_confirm)
                .setPositiveButton(R.string.set_alias_abandon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Abandoning sets mFinish and calls finish again, which then closes
                        // without asking; cancelling just closes the dialog and keeps the screen.
                        dialog.cancel();
                        mFinish = true;
                        finish();
                    }
                })
                .setNegativeButton(R.string.set_alias_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        inAlertDialog.show();
    }

    // 点击完成
    private void handleDone() {
        final String name = VdsAgent.trackEditTextSilent(mNameEditView).toString();
        // Rejects text that is only whitespace, such as "  ", but lets an empty string through,
        // since empty means clearing the alias.
        if (name.length() > 0 && name.trim().length() == 0) {
            toastShort(R.string.chat_setting_change_alias_name_not_space);
            return;
        }

        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/update-friend-alias");
        task.putParam("user_id", mUser.id);
        // Clearing sends empty=1 and the user's own name as the alias value, while a non-empty
        // entry is sent as typed.
        if (TextUtils.isEmpty(name)) {
            task.putParam("empty", "1");
            task.putParam("alias", mUser.name);
        } else {
            task.putParam("alias", name);
        }
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BaseBean bean = (BaseBean) obj;
                if (bean != null && HttpUtil.isSucc(bean.code)) {
                    // The edited object is updated in place and posted as a one-element list, so
                    // listeners of the event see the new alias, which may be an empty string.
                    mUser.alias = name; // 更新传递过来的 alias
                    ArrayList<BeanUserProfile.BeanUserInfo> list = new ArrayList<>();
                    list.add(mUser);
                    EventBus.getDefault().post(new ChatEvent(ChatEvent.CHANGE_ALIAS_NAME, list));

                    // db
                    User user = ImClient.getInstance().userManager.getUser(mUser.id);
                    // If the local store has no record for this user, one is built as a
                    // person-type friend from the profile fields; otherwise only the alias of the
                    // stored record changes.
                    if (user == null) {
                        user = new User();
                        user.userId = mUser.id;
                        user.userName = mUser.name;
                        user.number = mUser.number;
                        user.aliasName = name;
                        user.userType = "person";
                        user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        ImClient.getInstance().userManager.insertUser(user);
                    } else {
                        user.aliasName = name;
                        ImClient.getInstance().userManager.updateUser(user);
                    }

                    // Because mUser.alias now equals the field text, this finish passes the check
                    // and does not show the confirmation dialog.
                    finish();
                } else {
                    toastShort(R.string.chat_setting_change_alias_name_fail);
                }
            }

            @Override
            public void doFailure(int statusCode, String errMsg) {
                toastShort(R.string.chat_setting_change_alias_name_fail);
            }
        });
        task.excute(BaseBean.class);
    }
}
