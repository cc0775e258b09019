/*
 * Shows the user's friends in a fast-scrolling indexed list and lets them send a shared item to
 * one chosen friend. onCreate reads the launch intent to pick a mode: "from_peel" carries a
 * DataPeelInfo and "from_peel_list" carries a ChatShareInfo. It then builds the title bar and
 * list, and loads friends from the local database on a worker thread before handing the filtered
 * list to the UI thread. Tapping a friend opens a confirmation dialog with an avatar, a name, a
 * content preview and an invite box. Send dispatches through ChatFunction, posts a
 * DismissDialogEvent and closes the screen, with BuryPoint events posted along the way depending
 * on which share object is set.
 */
package com.in66.inchat.find.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.DismissDialogEvent;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.share.ChatShareInfo;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.find.adapter.ContactsListAdapter;
import com.in66.inchat.find.widget.indexscroller.IndexableRecyclerView;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe: 联系人列表
 */
public class UCContactsListActivity extends SwipeBackActivity  implements View.OnClickListener {


    private IndexableRecyclerView mRecyclerView;
    private ContactsListAdapter mAdapter;
    /**
     * The single confirmation dialog; each tap dismisses the previous one before a new one
     * replaces it, so at most one is shown.
     */
    private InCommonDialog mDialog;
    /**
     * Set only in "from_peel" mode; whether it is non-null decides the dialog preview, what is
     * sent and which tracking events fire.
     */
    private DataPeelInfo mPeelInfo;
    /**
     * Set only in "from_peel_list" mode, so at most one of the two share fields is ever non-null.
     * If both are null, the dialog has no preview and Send only toasts and finishes.
     */
    private ChatShareInfo mChatShareInfo;
    private String mFrom;
    private ShowSthUtil mShowSth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);
        handleIntent();
        initTitleBar();
        initView();
        // Created before initData because the worker thread's UI callback calls hideLoadingDialog
        // on it. initView must also run first, since initData uses mAdapter.
        mShowSth = new ShowSthUtil(this);
        mShowSth.showLoadingDialog();
        initData();

    }

    /**
     * Left empty, so nothing extra happens when a swipe-back completes.
     */
    @Override
    public void onBackFinished() {

    }

    private void initData() {
        // The database read and the adapter's filtering both run on this worker thread. Only
        // addDatas and hiding the loader are posted back to the UI thread.
        Thread getDBDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BeanUserProfile.BeanUserInfo> allFriendFromDb = ImClient.getInstance().userManager.getFriendFromDb();
                final List<BeanUserProfile.BeanUserInfo> infoList = mAdapter.doFilterData(allFriendFromDb);
                // If the screen is already finishing when the query returns, no UI update is
                // posted.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addDatas(infoList);
                            mShowSth.hideLoadingDialog();
                        }
                    });
                }
            }
        });
        getDBDataThread.start();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent  == null) {
            finish();
        }
        // The "from" extra selects the share mode; any other value leaves both share fields null.
        mFrom = intent.getStringExtra("from");
        if (isFromPeel()) {
            mPeelInfo = (DataPeelInfo) intent.getSerializableExtra("peel_info");
            // Peel mode cannot work without its DataPeelInfo, so the screen is closed.
            if (mPeelInfo == null) {
                finish();
            }
        } else if ("from_peel_list".equals(mFrom)) {
            // No null check here, so list mode can end up with neither share object set.
            mChatShareInfo = (ChatShareInfo) intent.getSerializableExtra("share_info");
        }
    }

    private boolean isFromPeel() {
        return "from_peel".equals(mFrom);
    }

    /**
     * 设置左侧返回按钮
     */
    private void initTitleBar() {
        TextView leftTv = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_back);
        // setCompoundDrawables draws using the drawable's current bounds, so they must be set to
        // the intrinsic size or the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        leftTv.setCompoundDrawables(drawable, null, null, null);
        leftTv.setOnClickListener(this);
        TextView midTv = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        midTv.setText(R.string.contacts_title);
        midTv.setTextColor(Color.BLACK);
        // The title is also wired to this listener, but onClick only acts on the left button, so
        // tapping the title does nothing.
        midTv.setOnClickListener(this);
    }



    private void initView() {
        mRecyclerView = (IndexableRecyclerView) findViewById(R.id.find_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ContactsListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Enables the index-based fast scroller of IndexableRecyclerView.
        mRecyclerView.setFastScrollEnabled(true);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.DefaultRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The dialog opens first; the "click contact" event is posted only in peel mode,
                // with the peel id as tg_id and the friend's id.
                final BeanUserProfile.BeanUserInfo data = mAdapter.getItem(position);
                showSendPeelDialog(data);
                if (mPeelInfo != null) {
                    //点击联系人
                    BuryPoint.TD.onEvent(R.string.um_share_select_link_send);
                    ContentValues values = new ContentValues();
                    values.put("tg_id", mPeelInfo.id);
                    values.put("user_id", data.id);
                    BuryPoint.In.post(UCContactsListActivity.this, R.string.um_share_select_link_send, values);

                }
            }
        });
    }

    private void showSendPeelDialog(final BeanUserProfile.BeanUserInfo data) {
        // Friends without an avatar or a name get no dialog, so the tap has no visible effect.
        if (data == null || TextUtils.isEmpty(data.avatar) || TextUtils.isEmpty(data.name)) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = DialogManager.createInCommonDialog(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_send_peel_dialog, null);
        HeadView headView = (HeadView) rootView.findViewById(R.id.hv_avatar);
        headView.setHeadIcon(data.avatar, 0);
        TextView nameTv = (TextView) rootView.findViewById(R.id.tv_name);
        // A non-empty alias takes priority over the friend's own name.
        if (!TextUtils.isEmpty(data.alias)) {
            nameTv.setText(data.alias);
        } else {
            nameTv.setText(data.name);
        }
        final TextView tvPeelContent = (TextView) rootView.findViewById(R.id.tv_peel_content);
        if (mPeelInfo != null) {
            tvPeelContent.setText(mPeelInfo.content);
        } else if (mChatShareInfo != null) {
            String shareTipText = getString(R.string.peel_list_share_text);
            // The format string is filled with total_discuss and then peelCount. The location is
            // then prefixed directly, with no separator.
            shareTipText = String.format(shareTipText, mChatShareInfo.total_discuss, mChatShareInfo.peelCount);
            tvPeelContent.setText(mChatShareInfo.location + shareTipText);
        }

        final EditText etInvite = (EditText) rootView.findViewById(R.id.et_invite);
        // Caps the invite text through EditTextUtil's watcher with a limit of 400.
        etInvite.addTextChangedListener(new EditTextUtil.StringLimitTextWatcher(etInvite, 400,null));
        etInvite.addTextChangedListener(new TextWatcher() {

            // Starts false per dialog and is set on the first text change, so the "started typing"
            // event posts only once per dialog.
            private boolean isPrint;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!isPrint) {
                    isPrint = true;
                    if (mPeelInfo != null) {
                        //开始输入邀请语
                        BuryPoint.TD.onEvent(R.string.um_share_select_link_send);
                        ContentValues values = new ContentValues();
                        values.put("tg_id", mPeelInfo.id);
                        values.put("user_id", data.id);
                        BuryPoint.In.post(UCContactsListActivity.this, R.string.um_share_select_link_send, values);

                    }
                }
            }
        });
        View sendView = rootView.findViewById(R.id.tv_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog closes before sending, because sendSharePeel finishes the activity.
                mDialog.dismiss();
                // Reads the typed invite text through the VdsAgent wrapper; it may be empty.
                String inviteText = VdsAgent.trackEditTextSilent(etInvite).toString();
                sendSharePeel(inviteText, data);
                // Notifies other EventBus subscribers to close their dialogs after a share is
                // sent.
                EventBus.getDefault().post(new DismissDialogEvent());
                if (mPeelInfo != null) {
                    //点击send
                    BuryPoint.TD.onEvent(R.string.um_share_select_link_send);
                    ContentValues values = new ContentValues();
                    values.put("tg_id", mPeelInfo.id);
                    values.put("user_id", data.id);
                    BuryPoint.In.post(v.getContext(), R.string.um_share_select_link_send, values);

                }
                // Separate from the peel block above, but only one can fire because handleIntent
                // sets at most one share field.
                if (mChatShareInfo != null) {
                    //share_send
                    BuryPoint.TD.onEvent(R.string.um_taglist_share_sendtolinkman);
                    ContentValues values = new ContentValues();
                    values.put("name", mChatShareInfo.location);
                    values.put("user_id", data.id);
                    BuryPoint.In.post(v.getContext(), R.string.um_taglist_share_sendtolinkman, values);

                }

            }
        });
        View cancelView = rootView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancel only closes the dialog, plus a cancel event in peel mode; nothing is
                // sent.
                mDialog.dismiss();
                if (mPeelInfo != null) {
                    //点击取消
                    BuryPoint.TD.onEvent(R.string.um_share_select_link_quxiao);
                    ContentValues values = new ContentValues();
                    values.put("tg_id", mPeelInfo.id);
                    values.put("user_id", data.id);
                    BuryPoint.In.post(v.getContext(), R.string.um_share_select_link_quxiao, values);

                }
            }
        });
        mDialog.setContentView(rootView);
        // The dialog is sized to 80% of the width set by InCommonDialog.
        mDialog.setWidthRatio(0.8f);
        mDialog.show();

    }

    private void sendSharePeel(String inviteContent, BeanUserProfile.BeanUserInfo info) {
        // DataPeelInfo takes precedence. The toast and finish below run even if neither share
        // object is set, in which case nothing is sent.
        if (mPeelInfo != null) {
            ChatFunction.sendPeelShare(this, mPeelInfo, info, inviteContent);
        } else if(mChatShareInfo != null){
            ChatFunction.sendPeelShare(this, mChatShareInfo, info, inviteContent);
        }
        toastShort(R.string.peel_share);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Only the back button is handled; clicks from any other registered view fall through.
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.transition_common_navigation_bar_left) {
            finish();
        }
    }

}
