/*
 * Lets the user pick personal tags from tag groups supplied by the server, then either saves them
 * to the profile or hands them back to the calling screen. onCreate reads the launch mode, builds
 * the list and buttons, and then fetches the tag groups. EditTagsAdapter holds the selection, and
 * each button reads it through getSelectedTags. In profile mode, save uploads the selected ids,
 * updates the cached login data, broadcasts UpdateUserProfileEvent and returns the tags as the
 * result. In topic mode, next returns the tags without uploading them, and the mTagsSaved flag
 * decides whether closing or swiping back still delivers that result.
 */
package com.in66.inchat.user.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanAllLoginData;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.UpdateUserProfileEvent;
import com.in66.inchat.delegate.listener.RecyclerOnScrollListener;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.in66.inchat.user.UserConstants;
import com.in66.inchat.user.adapter.EditTagsAdapter;
import com.in66.inchat.user.bean.BeanTagGroupList;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class EditTagsActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Values of the "tags_from" intent extra. Any other value matches neither branch of
     * initViewDiff, so no button visibility is changed.
     */
    public static final int FROM_USER_PROFILE = 1;
    public static final int FROM_TOPIC = 2;

    private LinearLayoutManager mLinearLayoutManager;
    private EditTagsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerOnScrollListener mScrollListener;
    private ImageView mClose;
    private ImageView mCloseLeft;
    private TextView mSave;
    private TextView mNext;

    /**
     * Set the first time the list settles after a scroll, so expandAllGroup runs at most once for
     * this screen.
     */
    private boolean expanded;
    private int from = FROM_USER_PROFILE;
    /**
     * Becomes true once the user confirms with the next button. After that, close and swipe-back
     * also return the selection as the result.
     */
    private boolean mTagsSaved;
    /**
     * Makes sure the tag-select analytics event is sent only on the first selection change.
     */
    private boolean mHasSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_act_edit_tags);
        // handleIntent must run before initView, because initViewDiff sets button visibility from
        // the mode stored here.
        handleIntent();
        initView();
        loadData();
    }

    private void handleIntent() {
        from = getIntent().getIntExtra("tags_from", FROM_USER_PROFILE);
    }

    private void loadData() {
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/taglist");
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanTagGroupList bean = (BeanTagGroupList) result;
                // If the code fails or the list is empty, the adapter is left untouched and no
                // message is shown. Only doFailure shows a toast.
                if (HttpUtil.isSucc(bean.code) && bean.data != null && bean.data.size() > 0) {
                    mAdapter.setData(bean.data);
                }
            }

            @Override
            public void doFailure(int errCode, String errDesc) {
                ToastUtil.showTextShort(EditTagsActivity.this, getString(R.string.tags_getlist_error));
            }
        });
        task.excute(BeanTagGroupList.class);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tags);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new EditTagsAdapter();
        mAdapter.setTagListener(new EditTagsAdapter.TagListener() {
            @Override
            public void onSelectChange(int size) {
                // 更新按钮
                mNext.setSelected(size != 0);
                if (!mHasSelect) {
                    mHasSelect = true;
                    BuryPoint.TD.onEvent(R.string.um_myprofile_touxiang_tag_select);
                    BuryPoint.In.post(EditTagsActivity.this, R.string.um_myprofile_touxiang_tag_select);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mScrollListener = new RecyclerOnScrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);
        mScrollListener.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list first comes to rest after a scroll, every group is expanded once.
                // Later scrolls leave the groups as they are.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !expanded) {
                    mAdapter.expandAllGroup();
                    expanded = true;
                }
            }
        });


        mClose = (ImageView) findViewById(R.id.iv_close);
        mClose.setOnClickListener(this);

        mCloseLeft = (ImageView) findViewById(R.id.iv_close_left);
        mCloseLeft.setOnClickListener(this);

        mSave = (TextView) findViewById(R.id.tv_save);
        mSave.setOnClickListener(this);

        mNext = (TextView) findViewById(R.id.tv_next);
        mNext.setOnClickListener(this);

        initViewDiff();
    }

    private void initViewDiff() {
        // Profile mode shows the left close icon and the save button. Topic mode shows the right
        // close icon and the next button, relabelled to lead to the topic.
        if (from == FROM_USER_PROFILE) {
            mClose.setVisibility(View.GONE);
            mCloseLeft.setVisibility(View.VISIBLE);
            mSave.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.GONE);
        } else if (from == FROM_TOPIC) {
            mClose.setVisibility(View.VISIBLE);
            mCloseLeft.setVisibility(View.GONE);
            mSave.setVisibility(View.GONE);
            mNext.setVisibility(View.VISIBLE);
            mNext.setText(getString(R.string.tags_goto_topic));
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.iv_close || id == R.id.iv_close_left) {

            // The close analytics event is recorded only when the screen was launched from a
            // topic.
            if (from == FROM_TOPIC) {
                BuryPoint.TD.onEvent(this, R.string.um_taghome_interest_close);
                BuryPoint.In.post(this, R.string.um_taghome_interest_close);
            }

            // On close, the selection is returned only if it was already confirmed and is still
            // non-empty. Otherwise no result is set here before finishing.
            if (mTagsSaved && mAdapter.getSelectedTags().size() > 0) {
                setTagsResult();
            }
            finish();
        } else if (id == R.id.tv_next) {
            // Next and save both require at least one selected tag; otherwise a toast asks for
            // one.
            if (mAdapter.getSelectedTags().size() > 0) {
                onClickNext();
            } else {
                ToastUtil.showTextShort(this, getString(R.string.tags_save_need_one));
            }
        } else if (id == R.id.tv_save) {
            if (mAdapter.getSelectedTags().size() > 0) {
                ArrayList<BeanTag> tags = mAdapter.getSelectedTags();
                // The upload is asynchronous, and the screen closes only from its success
                // callback.
                updateTags(tags);

                if (from == FROM_USER_PROFILE) {
                    BuryPoint.TD.onEvent(R.string.um_myprofile_touxiang_tag_select_save);
                    ContentValues contentValues = new ContentValues();
                    // The analytics payload carries the same comma-joined ids that are uploaded.
                    contentValues.put("name", getTagUploadIds(tags));
                    BuryPoint.In.post(this, R.string.um_myprofile_touxiang_tag_select_save,
                            contentValues);
                }
            } else {
                ToastUtil.showTextShort(this, getString(R.string.tags_save_need_one));
            }
        }
    }

    private void onClickNext() {
        // Marks the selection as confirmed so that a later close or swipe-back also delivers it.
        // In profile mode this only shows the saved toast and uploads nothing.
        mTagsSaved = true;
        if (from == FROM_USER_PROFILE) {
            ToastUtil.showTextShort(this, "保存成功");
        } else if (from == FROM_TOPIC) {
            // 返回到话题落地页
            setTagsResult();
            finish();
        }
    }

    @Override
    public void onBackFinished() {
        // Sets the current selection as the result only after it has been confirmed, so an
        // unconfirmed back gesture leaves no result.
        if (mTagsSaved) {
            setTagsResult();
        }
    }

    /**
     * Reads the selection from the adapter at call time and sends it back under "personal_tag"
     * with UserConstants.RESULT.PERSONAL_TAG.
     */
    private void setTagsResult() {
        Intent intent = new Intent();
        ArrayList<BeanTag> tags = mAdapter.getSelectedTags();
        intent.putExtra("personal_tag", tags);
        setResult(UserConstants.RESULT.PERSONAL_TAG, intent);
    }

    private void updateTags(final ArrayList<BeanTag> tags) {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/updateprofile");
        // The ids are sent as one comma-joined string in the "personal_tag" parameter.
        launcher.putParam("personal_tag", getTagUploadIds(tags));
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanAllLoginData bean = (BeanAllLoginData) result;
                // If the code succeeds but data is null, nothing else happens: no toast is shown
                // and the screen stays open.
                if (HttpUtil.isSucc(bean.code)) {
                    BeanLoginData loginData = LoginPrefs.getInstance(EditTagsActivity.this).getLoginData();
                    if (bean.data != null) {
                        // tags is the list that was captured when save was tapped and then
                        // uploaded.
                        loginData.personal_tag = tags;
                        LoginPrefs.getInstance(EditTagsActivity.this).setLoginData(loginData);

                        // Posted after the cache is written, so subscribers that read LoginPrefs
                        // again see the new tags.
                        EventBus.getDefault().post(new UpdateUserProfileEvent());

                        ToastUtil.showTextShort(EditTagsActivity.this, "保存成功");
                        setTagsResult();
                        finish();
                    }
                } else {
                    // A failure code shows the server's msg. The string concatenation turns a null
                    // msg into the text "null".
                    ToastUtil.showTextLong(EditTagsActivity.this, "" + bean.msg);
                }

            }

            @Override
            public void doFailure(int errCode, String errDesc) {
                ToastUtil.showTextLong(EditTagsActivity.this, "保存失败");
            }
        });
        launcher.excute(BeanAllLoginData.class);
    }

    /**
     * Joins the tag ids with commas and no spaces; for example, ids 3, 7 and 12 give "3,7,12", and
     * a single tag gives just its id.
     */
    private String getTagUploadIds(ArrayList<BeanTag> tags) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(tags.get(i).id);
        }
        return sb.toString();
    }
}
