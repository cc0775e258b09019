/*
 * Shows a list of report reasons and, when one is tapped, sends a report about the target named in
 * the launch intent. onCreate works out a target type and id from the intent extras, initView sets
 * up the list and heading, and getReason fills the list and wires taps to report. report picks one
 * of five endpoints by type, and every request shares one completion listener that shows the
 * outcome and closes the screen on success. In anonymity mode a single fixed reason is offered,
 * the request goes to a group chat endpoint, and success also posts events about the conversation.
 */
package com.in66.inchat.user.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.ConversationStatusChangedEvent;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.in66.inchat.user.adapter.ReportReasonAdapter;
import com.in66.inchat.user.widget.DividerItemDecoration;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class ReportReasonActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Internal markers for the report target; the only requirement is that the values differ from
     * one another.
     */
    private static final int TYPE_USER = 10;
    private static final int TYPE_POST = 11;
    private static final int TYPE_PEEL = 12;
    private static final int TYPE_COMMENT = 13;
    private static final int TYPE_ANONYMITY = 14;
    /**
     * Id of the report target. Whether it is a user, post, peel, comment or group id depends on
     * type.
     */
    private String uid;
    private int type;
    private ImageView mIvBack;
    private RecyclerView mRvReason;
    private ReportReasonAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_reson);

        if (getIntent() != null) {
            String user_id = getIntent().getStringExtra("reported_user_id");
            String post_id = getIntent().getStringExtra("post_id");
            String peel_id = getIntent().getStringExtra("peel_id");
            String comment_id = getIntent().getStringExtra("comment_id");
            // Extras are checked in priority order: the anonymity flag first, then the user, post,
            // peel and comment ids, and the first non-empty one wins. For example, if both post_id
            // and comment_id are given, it becomes a post report.
            boolean isAnonymity = getIntent().getBooleanExtra("_param", false);
            if (isAnonymity) {
                type = TYPE_ANONYMITY;
                // In anonymity mode the id still comes from "reported_user_id", and report later
                // sends it as group_id.
                uid = user_id;
            } else if (!TextUtils.isEmpty(user_id)) {
                type = TYPE_USER;
                uid = user_id;
            } else if (!TextUtils.isEmpty(post_id)) {
                type = TYPE_POST;
                uid = post_id;
            } else if (!TextUtils.isEmpty(peel_id)) {
                type = TYPE_PEEL;
                uid = peel_id;
            } else if (!TextUtils.isEmpty(comment_id)) {
                type = TYPE_COMMENT;
                uid = comment_id;
            } else {
                // finish() does not return from onCreate, so initView and getReason still run.
                // With uid unset, report sends nothing.
                finish();
            }
        } else {
            finish();
        }
        initView();
        getReason();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_complaint_back);
        mIvBack.setOnClickListener(this);
        mRvReason = (RecyclerView) findViewById(R.id.rv_report_reason);
        mRvReason.setLayoutManager(new LinearLayoutManager(this));
        mRvReason.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_rv_user_profile)));
        TextView tvReason = (TextView) findViewById(R.id.tv_please_report_reason);
        // The heading text is replaced only for anonymity reports.
        if (type == TYPE_ANONYMITY) {
            tvReason.setText(R.string.please_select_report_reason);
        }
    }

    private void getReason() {
        String[] reasons;
        // Anonymity mode offers one fixed reason; every other mode uses the report_reason string
        // array.
        if (type == TYPE_ANONYMITY) {
            reasons = new String[]{getString(R.string.anonymity_reprot)};
        } else {
            reasons = getResources().getStringArray(R.array.report_reason);
        }
        mAdapter = new ReportReasonAdapter(this, Arrays.asList(reasons));
        mRvReason.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ReportReasonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String text) {
                // Passes the fields uid and type as they are at the moment of the tap.
                report(text, uid, type);
            }
        });
    }

    private void report(String reason, String uid, int type) {
        // Nothing is sent if the tapped text or the target id is empty.
        if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(uid)) {
            if (TYPE_USER == type) {
                HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/report");
                launcher.putParam("reason", reason);
                launcher.putParam("reported_user_id", uid);
                launcher.setOnCompleteListener(listener);
                launcher.excute(BaseBean.class);
            } else if (TYPE_POST == type) {
                HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/report");
                launcher.putParam("reason", reason);
                launcher.putParam("post_id", uid);
                launcher.setOnCompleteListener(listener);
                launcher.excute(BaseBean.class);
            } else if (TYPE_PEEL == type) {
                HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/report");
                launcher.putParam("reason", reason);
                launcher.putParam("peel_id", uid);
                launcher.setOnCompleteListener(listener);
                launcher.excute(BaseBean.class);
            } else if (TYPE_COMMENT == type) {
                HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel-comment/report");
                launcher.putParam("reason", reason);
                launcher.putParam("comment_id", uid);
                launcher.setOnCompleteListener(listener);
                launcher.excute(BaseBean.class);
            } else if (TYPE_ANONYMITY == type) {
                HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v137/chat/forbid-chat-in-group");
                launcher.putParam("reason", reason);
                launcher.putParam("group_id", uid);
                launcher.putParam("group_type", "2");
                launcher.setOnCompleteListener(listener);
                launcher.excute(BaseBean.class);
            }
        }
    }

    /**
     * A single listener serves all five request kinds, so it branches on the type field rather
     * than on anything in the response.
     */
    HttpCore.OnCompleteListener listener = new HttpCore.OnCompleteListener() {
        @Override
        public void doSuccess(Object result) {
            // Ignores the response if the screen is already finishing when it arrives, so no toast
            // or event follows.
            if (!isFinishing()) {
                BaseBean baseBean = (BaseBean) result;
                if (HttpUtil.isSucc(baseBean.code)) {
                    if (type == TYPE_ANONYMITY) {
                        ToastUtil.showTextShort(ReportReasonActivity.this, R.string.report_succ_never_receive_the_message);
                        // After an anonymity report, posts a DELETE_CHAT ChatEvent and a
                        // delete-conversation status change for uid to whichever subscribers
                        // handle them.
                        EventBus.getDefault().post(new ChatEvent(ChatEvent.DELETE_CHAT));
                        EventBus.getDefault().post(new ConversationStatusChangedEvent(uid, ConversationStatusChangedEvent.OPERATION_DELETE_COMVERSATION));
                    } else {
                        ToastUtil.showTextShort(ReportReasonActivity.this, "举报成功");
                    }
                    // The screen closes only on a success code. A failure code shows the server's
                    // msg and leaves the list open for another tap.
                    finish();
                } else {
                    ToastUtil.showTextLong(ReportReasonActivity.this, baseBean.msg);
                }

            }
        }

        @Override
        public void doFailure(int errCode, String errDesc) {
            if (!isFinishing()) {
                // Transport-level failures show a fixed failure toast and keep the screen open.
                ToastUtil.showTextLong(ReportReasonActivity.this, "举报失败");
            }
        }
    };

    @Override
    public void onBackFinished() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.iv_complaint_back) {
            finish();
        }
    }
}
