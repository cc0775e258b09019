/*
 * Edits a topic's keywords as removable chips in a flow layout and sends the result to the server.
 * The topic id and starting list come from the intent and become chips. Enter or the add button
 * goes through onKeyAdd, which checks for blank input and the three-chip limit, then
 * addKeyToLayout, which rejects duplicates. The chips are the working state: save reads their text
 * back, joins it with commas, rebuilds mKeywordsList and sends the request, and on success it
 * posts a TopicInfoEevet and closes. Analytics events carrying the topic id are sent for typing,
 * add, delete and save.
 */
package com.in66.inchat.topic.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.delegate.widget.FlowLayout;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.NotOverlayToast;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanTopicUpdate;
import com.in66.inchat.topic.event.TopicInfoEevet;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑话题关键字页面
 */
public class TopicKeyEditActivity extends SwipeBackActivity implements View.OnClickListener {
    private TitleBarContainer mTitleContainer;
    private TextView mSave;

    private TextView mKeyAdd;
    private EditText mKeyEditText;
    private FlowLayout mKeyLayout;
    private String mTopicId;
    /**
     * Starts as the intent's list, which may be null, and is replaced by the chip texts on save;
     * that same instance goes into the success event.
     */
    private List<String> mKeywordsList;

    /**
     * Never reset to true, so the typing analytics event fires at most once for each activity
     * instance.
     */
    private boolean isFirstFocusKeyEdit = true;//是否第一次键入关键字

    private NotOverlayToast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_key_edit);
        // Must run before initContent, because initKeyLayout reads mKeywordsList to build the
        // first chips. mToast is created last, and duplicates found while building those chips are
        // shown through toastShort instead.
        handleIntent();
        initTitleBar();
        initContent();
        mToast = new NotOverlayToast(this);
    }

    private void handleIntent() {
        Intent it = getIntent();
        mTopicId = it.getStringExtra("topic_id");
        // Unchecked cast; the result is null when the extra is absent, and both initKeyLayout and
        // save allow for that.
        mKeywordsList = (List<String>) it.getSerializableExtra("keywords");
    }

    private void initTitleBar() {
        mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {

            @Override
            public String setMiddleText() {
                return TopicKeyEditActivity.this.getString(R.string.topic_key_edit_title);
            }

            @Override
            public int setBackgroundColor() {
                return TopicKeyEditActivity.this.getResources().getColor(android.R.color.white);
            }
        });

        mSave = (TextView) mTitleContainer.findViewById(R.id.tv_save);
        mSave.setOnClickListener(this);
    }

    private void initContent() {
        mKeyAdd = (TextView) findViewById(R.id.topic_key_edit_tag_add);
        mKeyAdd.setOnClickListener(this);
        mKeyEditText = (EditText) findViewById(R.id.topic_key_edit_et_tag);
        mKeyEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of Enter are consumed, so the field never handles
                // Enter itself, but a keyword is added only on the up event, so one press adds
                // once. Every other key goes to the EditText.
                boolean consume = true;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onKeyAdd();
                    }
                } else {
                    consume = false;
                }
                return consume;
            }
        });
        // Passes a limit of 32 and the length-limit message to the shared watcher; the overrides
        // call super first so that behaviour is kept.
        mKeyEditText.addTextChangedListener(new EditTextUtil.StringLimitTextWatcher(mKeyEditText, 32, getString(R.string.topic_manage_length_limited)) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                //进入编辑，用于统计编辑字的首次输入
                if (isFirstFocusKeyEdit && s.length() != 0) {
                    BuryPoint.TD.onEvent(TopicKeyEditActivity.this, R.string.um_tagmanage_keyword_print);
                    ContentValues cv = new ContentValues();
                    cv.put("tag_id", mTopicId);
                    BuryPoint.In.post(TopicKeyEditActivity.this, R.string.um_tagmanage_keyword_print, cv);
                    isFirstFocusKeyEdit = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                //One edittext can not input English comma"," character.
                String str = s.toString();
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                // Removes every comma, because the saved keywords are joined with commas. Typing
                // "a,b" leaves "ab" with the cursor at the end. setText calls this method again,
                // but the new text has no comma, so it does not loop.
                if (str.indexOf(',') != -1) {
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < str.length(); i++) {
                        result.append(str.charAt(i) == ',' ? "" : str.charAt(i));
                    }
                    result.toString();
                    mKeyEditText.setText(result.toString());
                    mKeyEditText.setSelection(result.toString().length());
                    mToast.toastShow("关键词不能带逗号", Toast.LENGTH_SHORT);
                }
            }
        });

        mKeyLayout = (FlowLayout) findViewById(R.id.topic_key_edit_tag_layout);

        initKeyLayout();
    }

    private void initKeyLayout() {
        // With no starting keywords the layout stays empty, and save will refuse until one is
        // added.
        if (mKeywordsList == null || mKeywordsList.isEmpty()) {
            return;
        }

        for (String key : mKeywordsList) {
            addKeyToLayout(key);
        }
    }

    @Override
    public void onBackFinished() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_save) {
            //save
            if (mKeyLayout.getChildCount() == 0) {
                //至少要有一个关键字才能能Save
                mToast.toastShow(getString(R.string.topic_key_edit_keyword_should_not_be_null), Toast.LENGTH_SHORT);
            } else {
                BuryPoint.TD.onEvent(this, R.string.um_tagmanage_keyword_save);
                ContentValues cv = new ContentValues();
                cv.put("tag_id", mTopicId);
                BuryPoint.In.post(this, R.string.um_tagmanage_keyword_save, cv);

                // Null when the intent carried no list; the instance is cleared and refilled, not
                // replaced, when it exists.
                if (mKeywordsList == null) {
                    mKeywordsList = new ArrayList<>();
                }
                mKeywordsList.clear();
                StringBuilder sb = new StringBuilder();
                // Follows the layout's child order. Chips "cat" and "dog" give "cat,dog" and the
                // list [cat, dog].
                for (int i = 0; i < mKeyLayout.getChildCount(); i++) {
                    View keyView = mKeyLayout.getChildAt(i);
                    TextView tv = (TextView) keyView.findViewById(R.id.tv_key_content);
                    String key = tv.getText().toString();
                    if (i != 0) {
                        sb.append(',');
                    }
                    sb.append(key);
                    mKeywordsList.add(key);
                }

                // mKeywordsList has already been rebuilt here, so a failed request still leaves
                // the in-memory list changed.
                updateKeyWords(mTopicId, sb.toString());
            }
        } else if (id == R.id.topic_key_edit_tag_add) {
            //使用点击add非键盘输入方式添加关键字的统计
            onKeyAdd();
        }
    }

    /**
     * 判断关键字是否为空或只包含普通空格
     */
    private boolean checkEmpty(String keyStr) {
        // Only the plain space counts as blank, so a tab or another whitespace character makes the
        // key non-empty. "   " is rejected, while " a " is added with its spaces.
        if (TextUtils.isEmpty(keyStr)) {
            return true;
        } else {
            for (int i = 0; i < keyStr.length(); i++) {
                if (keyStr.charAt(i) != ' ') {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 添加一个关键字
     */
    private void onKeyAdd() {
        // Logged before any check, so rejected attempts are counted as well.
        BuryPoint.TD.onEvent(this, R.string.um_tagmanage_keyword_add);
        ContentValues cv = new ContentValues();
        cv.put("tag_id", mTopicId);
        BuryPoint.In.post(this, R.string.um_tagmanage_keyword_add, cv);

        String keyStr = VdsAgent.trackEditTextSilent(mKeyEditText).toString();

        if (checkEmpty(keyStr)) {
            //添加不能为空字符
            mToast.toastShow(getString(R.string.topic_key_edit_empty_error), Toast.LENGTH_SHORT);
        } else if (mKeyLayout.getChildCount() >= 3) {
            //关键字个数最多为3个
            mToast.toastShow(getString(R.string.topic_key_edit_size_limit_error), Toast.LENGTH_SHORT);
        } else {
            addKeyToLayout(keyStr);

            // Runs even when addKeyToLayout rejects a duplicate, so the typed text is lost in that
            // case too.
            mKeyEditText.setText(null);
        }

    }

    /**
     * 添加一个关键字，检查@param keyStr是否存在，不存在则添加到@see {@link #mKeyLayout}
     *
     * @param keyStr 待添加关键字
     */
    private void addKeyToLayout(String keyStr) {
        // Exact, case-sensitive match against each chip's text.
        if (checkExistKeyword(keyStr)) {
            //增加的关键字已存在，拒绝添加
            toastShort(R.string.topic_key_edit_keyword_exist);
        } else {
            //不存在，正常添加
            final View itemView = LayoutInflater.from(this).inflate(R.layout.topic_key_edit_tag_item, mKeyLayout, false);
            TextView keyContent = (TextView) itemView.findViewById(R.id.tv_key_content);
            keyContent.setText(keyStr);

            ImageView delete = (ImageView) itemView.findViewById(R.id.iv_key_delete);
            delete.setVisibility(View.VISIBLE);
            // The listener is on the whole chip, so tapping anywhere on it deletes it, not only
            // the delete icon.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BuryPoint.TD.onEvent(TopicKeyEditActivity.this, R.string.um_tagmanage_keyword_delete);
                    ContentValues cv = new ContentValues();
                    cv.put("tag_id", mTopicId);
                    BuryPoint.In.post(TopicKeyEditActivity.this, R.string.um_tagmanage_keyword_delete, cv);
                    // Only the view is removed; mKeywordsList is updated at the next save.
                    mKeyLayout.removeView(itemView);

                }
            });
            mKeyLayout.addView(itemView);
        }
    }

    /**
     * 检查@param keyStr 是否已经存在在{@link #mKeyLayout}容器中
     *
     * @param keyStr 待检查关键子
     * @return true 已经存在，false，不存在
     */
    private boolean checkExistKeyword(String keyStr) {
        boolean exist = false;
        // Linear scan over the chip views, which hold the only current copy of the keywords.
        for (int i = 0; i < mKeyLayout.getChildCount(); i++) {
            View keyView = mKeyLayout.getChildAt(i);
            TextView tv = (TextView) keyView.findViewById(R.id.tv_key_content);
            String key = tv.getText().toString();
            if (key.equals(keyStr)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * 调用接口修改话题关键字
     *
     * @param topicId  话题ID
     * @param keywords 关键字，多个用逗号分隔
     */
    private void updateKeyWords(String topicId, String keywords) {
        // Topic id and keywords go as parameters of a GET request.
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/topic/update");
        task.putParam("topic_id", topicId);
        task.putParam("keywords", keywords);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object result) {
                BeanTopicUpdate bean = (BeanTopicUpdate) result;
                if (HttpUtil.isSucc(bean.code)) {
                    // Success needs a data block whose topic_id matches this topic. Otherwise
                    // nothing happens: no toast, and the screen stays open.
                    if (bean.data != null && mTopicId.equals(bean.data.topic_id)) {
                        mToast.toastShow(getString(R.string.topic_update_keywords_succ), Toast.LENGTH_SHORT);
                        TopicInfoEevet e = new TopicInfoEevet();
                        e.id = mTopicId;
                        e.keywords = mKeywordsList;
                        EventBus.getDefault().post(e);

                        // The keyboard is hidden before finish so it does not stay up over the
                        // previous screen.
                        EditTextUtil.hideSoftInput(TopicKeyEditActivity.this);
                        finish();
                    }
                } else {
                    // Uses the generic failure text when the server sends no message.
                    if (TextUtils.isEmpty(bean.msg)) {
                        mToast.toastShow(getString(R.string.topic_update_keywords_fail), Toast.LENGTH_SHORT);
                    } else {
                        mToast.toastShow(bean.msg, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String errStr) {
                // Transport errors show the failure text followed by a colon and the error string.
                mToast.toastShow(getString(R.string.topic_update_keywords_fail) + ":" + errStr, Toast.LENGTH_SHORT);
            }
        });

        // The response is parsed into BeanTopicUpdate, which is why doSuccess can cast the result.
        task.excute(BeanTopicUpdate.class);
    }

}
