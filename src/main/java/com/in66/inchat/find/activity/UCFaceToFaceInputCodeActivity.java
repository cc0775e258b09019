/*
 * Lets the user type a four-digit group code on an on-screen keypad and check it with the server,
 * then shows a waiting view that polls for the group's member list until the user joins the chat.
 * Keypad taps edit mCodeBuilder, and fillCode mirrors it into four boxes. When the fourth digit
 * lands, fillCode calls request, whose success stores mCode, builds the avatar grid in gotoWait
 * and starts the requestData loop driven by mHandler. The enter button then calls requestEnter,
 * which opens the chat and finishes. mCode stays null until a code is accepted, and mStopped stops
 * callbacks from re-queuing polls after onStop.
 */
package com.in66.inchat.find.activity;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.layoutmanager.FullyGridLayoutManager;
import com.in66.inchat.delegate.listener.OnRecyclerViewItemClickListener;
import com.in66.inchat.delegate.util.ColorUtil;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.find.adapter.FaceToFaceKeyBoardAdapter;
import com.in66.inchat.find.adapter.FaceToFaceUserInfoAdapter;
import com.in66.inchat.find.bean.BeanFaceGroupEnter;
import com.in66.inchat.find.bean.BeanUserInfo;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.user.R;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.comm.framework.location.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 面对面 输入码
 */
public class UCFaceToFaceInputCodeActivity extends BaseActivity implements OnRecyclerViewItemClickListener, View.OnClickListener {

    /**
     * The four digit boxes, filled left to right from mCodeBuilder by fillCode.
     */
    private TextView mTvInput1;
    private TextView mTvInput2;
    private TextView mTvInput3;
    private TextView mTvInput4;
    private RecyclerView mRecycleView;
    private RecyclerView mKeyBoardRecycleView;
    private TextView mTvHint1;
    private TextView mTvHint2;
    /**
     * Backing list handed to the avatar adapter in gotoWait; the poll compares its size with each
     * response's size.
     */
    private List<BeanUserInfo.BeanDataUserInfo> mDataList = new ArrayList<>();
    private LinearLayout mLlLayout;
    /**
     * Digits typed so far; the keypad handler never lets it grow beyond four characters.
     */
    private StringBuilder mCodeBuilder = new StringBuilder();
    /**
     * Null until the server accepts a code; once set, it lets onResume restart polling and lets
     * the enter button act.
     */
    private String mCode;
    /**
     * Polling loop: message 1 runs requestData, and each completed poll posts message 1 again
     * after 1000 ms while not stopped. onStop clears the queue to stop it, and onResume restarts
     * it once mCode is set.
     */
    private Handler mHandler = new Handler(){
        // Messages other than what == 1 only get the default dispatch.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                requestData();
            }
        }
    };
    private FaceToFaceUserInfoAdapter mAdapter;
    /**
     * Makes the two analytics events fire only on the first key press of this activity instance.
     */
    private boolean mHasInput;
    /**
     * True between onStop and the next onResume; poll callbacks read it so a reply arriving while
     * stopped queues no further poll.
     */
    private boolean mStopped;
    /**
     * Loading dialog shared by request and requestEnter, created on first use by either.
     */
    ShowSthUtil mShowSthUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_face_to_face_input_code);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before requestData below so that its callbacks are allowed to queue the next
        // poll.
        mStopped = false;
        // 没有定位信息
        if (LocationService.sLastLatLongPoint.longitude == 0 && LocationService.sLastLatLongPoint.latitude == 0) {
            InAlertDialog dialog = DialogManager.createInAlertDialog(UCFaceToFaceInputCodeActivity.this).setMessage(R.string
                    .no_location_permission);
            dialog.setNegativeButton(R.string.find_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        // 重新请求数据
        if (mCode != null) {
            // The loop was emptied in onStop, so it has to be restarted here; before any code is
            // accepted there is nothing to poll.
            requestData();
        }
    }


    @Override
    public void onBackPressed() {
        // When GpsUtil reports no GPS, finish is called explicitly before the default back
        // handling runs.
        if (!GpsUtil.hasGps()) {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Callbacks that arrive after this point see the flag and do not queue another poll.
        mStopped = true;
        // activity 不显示时，移除所有的handler
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is only created in gotoWait, so it is still null if no code was ever accepted.
        if (mAdapter != null) {
            mAdapter.stopAnimator();
        }
    }

    /**
     * Binds the code boxes, hints and layout, and wires the keypad adapter whose taps drive
     * mCodeBuilder and fillCode.
     */
    private void initView() {
        initTitle();
        mTvInput1 = (TextView) findViewById(R.id.tv_user_find_face_to_face_code1);
        mTvInput2 = (TextView) findViewById(R.id.tv_user_find_face_to_face_code2);
        mTvInput3 = (TextView) findViewById(R.id.tv_user_find_face_to_face_code3);
        mTvInput4 = (TextView) findViewById(R.id.tv_user_find_face_to_face_code4);
        mTvHint1 = (TextView) findViewById(R.id.tv_user_find_face_to_face_hint1);
        mTvHint2 = (TextView) findViewById(R.id.tv_user_find_face_to_face_hint2);
        mLlLayout = (LinearLayout) findViewById(R.id.ll_user_find_face_to_face_layout);
        findViewById(R.id.tv_user_find_face_to_face_enter).setOnClickListener(this);
        mKeyBoardRecycleView = (RecyclerView) findViewById(R.id.rv_user_find_face_to_face_key_board);
        final FaceToFaceKeyBoardAdapter adapter = new FaceToFaceKeyBoardAdapter(this);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (!mHasInput) {
                    mHasInput = true;
                    BuryPoint.TD.onEvent(R.string.um_in_taling);
                    BuryPoint.In.post(UCFaceToFaceInputCodeActivity.this,R.string.um_facetoface_print);
                }
                // Key strings: "d" deletes the last digit, "-1" is a blank key that does nothing,
                // and any other key is appended while fewer than four digits exist. Example: the
                // builder holds "12" and key "3" is tapped, so it becomes "123" and fillCode fills
                // the third box.
                String key = adapter.getItem(pos);
                int leng = mCodeBuilder.length();
                if ("d".equals(key)) {
                    // Deleting on an empty builder is ignored, so deleteCharAt never gets -1.
                    if (leng > 0) {
                        // 清除一个字符
                        mCodeBuilder.deleteCharAt(leng - 1);
                        fillCode();
                    }
                } else if ("-1".equals(key)) {// 空白按钮
                } else if (leng >= 4) {// 最多输入4位

                } else {
                    mCodeBuilder.append(key);
                    fillCode();
                }

            }
        });
        // The keypad is laid out as a grid with three keys per row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);
        mKeyBoardRecycleView.setLayoutManager(layoutManager);
        mKeyBoardRecycleView.setAdapter(adapter);

    }

    /**
     * Rewrites all four boxes from the builder and blanks positions past its length. For example,
     * "12" gives "1", "2", "", "". Because appending stops at four and deleting drops to three,
     * the request below fires once each time the fourth digit is typed.
     */
    private void fillCode() {
        String s = mCodeBuilder.toString();
        if (s.length() > 0) {
            mTvInput1.setText(String.valueOf(s.charAt(0)));
        } else {
            mTvInput1.setText("");
        }
        if (s.length() > 1) {
            mTvInput2.setText(String.valueOf(s.charAt(1)));
        } else {
            mTvInput2.setText("");
        }

        if (s.length() > 2) {
            mTvInput3.setText(String.valueOf(s.charAt(2)));
        } else {
            mTvInput3.setText("");
        }

        if (s.length() > 3) {
            mTvInput4.setText(String.valueOf(s.charAt(3)));
            // The builder never exceeds four characters, so this is the whole code.
            request(s.subSequence(0, 4).toString());
        } else {
            mTvInput4.setText("");
        }
    }

    private void initTitle() {
        TextView leftTV = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        leftTV.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        // Sets the title text, although gotoWait later hides this view.
        tvTitle.setText(R.string.user_find_face_to_face_create);
        TextView rightTV = (TextView) findViewById(R.id.transition_common_navigation_bar_right);
        rightTV.setVisibility(View.GONE);
        findViewById(R.id.transition_common_navigation_bar).setBackgroundColor(Color.WHITE);
    }


    /**
     * 等待状态， mCode不为空,每秒请求
     */
    private void requestData() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link
                .HOST, "api/chat/checkfacegroup");

        // Polls with the accepted mCode, not with the builder contents.
        launcher.putParam("group_code", mCode);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (!isFinishing()) {
                    // The next poll is queued before the response is checked, so a non-success
                    // code keeps polling. doFailure also queues the next poll, so a failed poll
                    // does not stop the loop. A poll already queued is replaced, so a reply from
                    // before onStop and the poll onResume starts keep one loop.
                    if (!mStopped) {
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    BeanUserInfo bean = (BeanUserInfo) object;
                    if (bean != null && HttpUtil.isSucc(bean.code)) {
                        // A null data list or a response with exactly one entry fewer than
                        // mDataList leaves the grid unchanged. For example, 3 entries against a
                        // list of 4 skips the reset, while 4 against 4 resets it.
                        if (bean.data == null || bean.data.size() + 1 == mDataList.size()) {
                            return;
                        }
                        mAdapter.resetItems(bean.data);
                    }
                }

            }

            @Override
            public void doFailure(int code, String reponse) {
                // Failures also re-queue after 1000 ms, so network errors do not end polling; the
                // loop only stops through onStop or finishing.
                if (!isFinishing() && !mStopped) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
        launcher.excute(BeanUserInfo.class);
    }

    @Override
    public void onItemClick(int pos) {
    }

    /**
     * Checks the four typed digits once against the same endpoint the poll uses. While the check
     * runs, the keypad slides out and a loading dialog shows; on rejection or failure the keypad
     * slides back so the digits can be edited.
     */
    private void request(final String code) {
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        hideKeyBoard(true);
        mShowSthUtil.showLoadingDialog();
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link
                .HOST, "api/chat/checkfacegroup");
        launcher.putParam("group_code", code);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (!isFinishing()) {
                    mShowSthUtil.hideLoadingDialog();
                    BeanUserInfo baseBean = (BeanUserInfo) object;
                    if (HttpUtil.isSucc(baseBean.code)) {
                        // Stored before gotoWait and requestData, because requestData reads mCode
                        // and the enter button and onResume check it.
                        mCode = code;
                        // gotoWait creates mAdapter, so it has to run before resetItems below.
                        gotoWait();
                        if (baseBean.data != null) {
                            mAdapter.resetItems(baseBean.data);
                        }
                        // Starts the one-second poll loop, which keeps itself going through its
                        // own callbacks.
                        requestData();
                    } else {
                        // The rejected digits stay in the builder; the user must delete at least
                        // one and retype it to send a new check, because appending stops at four.
                        hideKeyBoard(false);
                        ToastUtil.showTextLong(UCFaceToFaceInputCodeActivity.this, "" + baseBean.msg);
                    }
                }
            }

            @Override
            public void doFailure(int code, String response) {
                if (!isFinishing()) {
                    hideKeyBoard(false);
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(UCFaceToFaceInputCodeActivity.this, response + code);
                }
            }
        });
        launcher.excute(BeanUserInfo.class);
    }

    /**
     * 隐藏或者显示键盘
     *
     * @param hide true:隐藏
     */
    private void hideKeyBoard(boolean hide) {
        float translationY = 0;
        if (hide) {
            translationY = mKeyBoardRecycleView.getHeight();
        }
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mKeyBoardRecycleView, "translationY",
                translationY);
        translationAnimator.setDuration(300);
        translationAnimator.start();
    }

    /**
     * 等待状态：显示头像列表
     */
    private void gotoWait() {
        findViewById(R.id.transition_common_navigation_bar_mid).setVisibility(View.INVISIBLE);
        mRecycleView = (RecyclerView) findViewById(R.id.rv_user_find_face_to_face_user_info);
        mAdapter = new FaceToFaceUserInfoAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(this);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 4);
        layoutManager.setCanScroll(true);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);
        mTvInput1.setCompoundDrawables(null, null, null, null);
        mTvInput2.setCompoundDrawables(null, null, null, null);
        mTvInput3.setCompoundDrawables(null, null, null, null);
        mTvInput4.setCompoundDrawables(null, null, null, null);
        // With a single value, the animator runs from the row's current translation to 0.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mLlLayout, "translationY", 0);
        translationAnimator.setDuration(500);
        translationAnimator.start();

        ObjectAnimator alphaHint1 = ObjectAnimator.ofFloat(mTvHint1, "alpha", 0);
        alphaHint1.setDuration(200);
        alphaHint1.start();

        ObjectAnimator alphaHint2 = ObjectAnimator.ofFloat(mTvHint2, "alpha", 1);
        alphaHint2.setDuration(200);
        alphaHint2.setStartDelay(300);
        alphaHint2.start();
        EditTextUtil.hideKeyboard(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The back arrow in the title bar finishes the activity; the enter button does nothing
        // until a code has been accepted.
        int Id = v.getId();
        if (Id == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (Id == R.id.tv_user_find_face_to_face_enter) {
            if (mCode != null) {
                requestEnter();
            }

        }
    }

    /**
     * Joins the group named by mCode. On success it opens the chat with the returned group id and
     * a random background color, sets a result code for the caller, logs the join with the group
     * id and finishes. A rejection only shows the server message, so the waiting view and its
     * polling continue.
     */
    private void requestEnter() {
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        mShowSthUtil.showLoadingDialog();
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link
                .HOST, "api/chat/joinfacegroup");
        launcher.putParam("group_code", mCode);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (!isFinishing()) {
                    mShowSthUtil.hideLoadingDialog();
                    BeanFaceGroupEnter bean = (BeanFaceGroupEnter) object;
                    if (HttpUtil.isSucc(bean.code)) {
                        LauncherFacade.Chat.launchChatActivity(UCFaceToFaceInputCodeActivity.this, bean.data.group_id, ColorUtil.getRandomBGColor(), "UcFaceToFaceWaittiingActivity");
                        // Set before finish so the result is delivered to whoever started this
                        // activity.
                        setResult(Constants.CODE.CODE_RSP_GROUP_CHAT);
                        BuryPoint.TD.onEvent(R.string.um_in_taling);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("group_id", bean.data.group_id);
                        BuryPoint.In.post(UCFaceToFaceInputCodeActivity.this, R.string.um_facetoface_in,contentValues);
                        finish();
                    } else {
                        ToastUtil.showTextLong(UCFaceToFaceInputCodeActivity.this, "" + bean.msg);
                    }
                }
            }

            @Override
            public void doFailure(int code, String reponse) {
                if (!isFinishing()) {
                    // On network failure the dialog closes and the user can press enter again,
                    // since mCode is unchanged.
                    ToastUtil.showTextLong(UCFaceToFaceInputCodeActivity.this, reponse + code);
                    mShowSthUtil.hideLoadingDialog();
                }
            }
        });
        launcher.excute(BeanFaceGroupEnter.class);
    }
}
