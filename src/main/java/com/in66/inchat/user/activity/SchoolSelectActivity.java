/*
 * Searches schools by keyword as the user types and returns the chosen school to the caller. Each
 * non-empty text change resets paging to 1 and calls searchOnce, and pulling up from the bottom of
 * the list asks for the next page of the current keyword. searchOnce drops any response whose
 * keyword or page no longer matches curKeyword and mPage, so a late answer cannot overwrite newer
 * results. Tapping a result puts it in the "education" extra with UserConstants.RESULT.SCHOOL and
 * finishes.
 */
package com.in66.inchat.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.view.ClearEditText;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.user.R;
import com.in66.inchat.user.UserConstants;
import com.in66.inchat.user.adapter.SchoolAdapter;
import com.in66.inchat.user.bean.BeanSearchSchool;
import com.in66.inchat.user.widget.DividerItemDecoration;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.EditTextUtil;

public class SchoolSelectActivity extends SwipeBackActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private ClearEditText mEditView;
    private TextView mTvSave;
    /**
     * Next page to request. It starts at 1, is reset on every text change, and advances only after
     * a non-empty page arrives.
     */
    private int mPage = 1;
    private boolean isCanSave = false;
    private RecyclerView mRecyclerView;
    private SchoolAdapter mAdapter;
    private SwipeRefreshLayoutIn mRefresh;
    /**
     * Keyword of the latest non-empty input; both the bottom pull and the stale-response check use
     * it.
     */
    private String curKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_school);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_select_school_back);
        mRefresh = (SwipeRefreshLayoutIn) findViewById(R.id.srl_school_select);
        mIvBack.setOnClickListener(this);
        mEditView = (ClearEditText) findViewById(R.id.et_select_school);

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Every edit restarts at page 1, so a next-page response still pending for the
                    // old state is later discarded by the page check.
                    mPage = 1;
                    mEditView.showClearIcon();
                    curKeyword = s.toString();
                    searchOnce(s.toString());
                } else {
                    mPage = 1;
                    mEditView.hideClearIcon();
                    // Clearing the field passes null with the first-page flag instead of
                    // searching, and curKeyword keeps the old text.
                    if (mAdapter != null) mAdapter.addData(null, true);
                }
            }
        });
        mEditView.setOnClearIconClickListener(new ClearEditText.OnClearIconClickListener() {
            @Override
            public void onClear() {
                mEditView.setText("");
            }
        });
        mEditView.setClearIconRes(R.drawable.icon_search_clear);
        mTvSave = (TextView) findViewById(R.id.tv_select_school_save);
        mTvSave.setOnClickListener(this);
        // Posted so that focus and the soft keyboard are requested once the view is attached.
        mEditView.post(new Runnable() {
            @Override
            public void run() {
                mEditView.requestFocus();
                EditTextUtil.showSoftInput(SchoolSelectActivity.this, mEditView);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_select_school);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_rv_user_profile)));

        mAdapter = new SchoolAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, BeanSearchSchool.BeanData schoolItem) {
                if (schoolItem != null) {
                    Intent intent = new Intent();
                    // The whole school bean is returned for the caller to read from the
                    // "education" extra.
                    intent.putExtra("education", schoolItem);
                    SchoolSelectActivity.this.setResult(UserConstants.RESULT.SCHOOL, intent);
                    finish();
                }
            }
        });

        // Only the bottom pull is used, for paging; pulling from the top is turned off.
        mRefresh.setRefreshingUpAble(false);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 加载下一页
                if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    searchOnce(curKeyword);
                }
            }
        });
    }

    private void searchOnce(final String keyword) {
        // Records which page this request is for, so it can be compared with mPage when the answer
        // arrives.
        final int requestPage = mPage;
        HttpLauncher launcher = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/searchschool");
        launcher.putParam("page", String.valueOf(mPage));
        launcher.putParam("keyword", keyword);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanSearchSchool bean = (BeanSearchSchool) result;
                // The spinners stop before the staleness check, so even a discarded response ends
                // the loading state.
                mRefresh.setRefreshingUp(false);
                mRefresh.setRefreshingDown(false);
                // For example, typing "ab" then "abc" sends two page-1 requests. If the "ab"
                // answer arrives last, its keyword differs from curKeyword and it is dropped.
                // Likewise, a page-2 answer that arrives after an edit has reset mPage to 1 is
                // dropped.
                if (!TextUtils.equals(keyword, curKeyword) || requestPage != mPage) {
                    return;
                }
                if (bean == null || !HttpUtil.isSucc(bean.code)) {
                    return;
                }

                // A non-empty page replaces the list on page 1 and is appended otherwise; mPage
                // then advances and the bottom pull is enabled. For example, a first page of 20
                // schools sets mPage to 2.
                if (bean.data != null && bean.data.size() > 0) {
                    handleSearchData(bean, mPage == 1 ? true : false);
                    mPage++;
                    mRefresh.setRefreshingDownAble(true);
                } else if (bean.data != null) {
                    mAdapter.addData(bean.data, mPage == 1 ? true : false);
                } else {
                    // A null list is also passed to the adapter unchanged, again without advancing
                    // mPage.
                    mAdapter.addData(bean.data, mPage == 1 ? true : false);
                }
            }

            @Override
            public void doFailure(int errCode, String errDesc) {
                // A failed request only stops the spinners; the list and mPage stay as they were.
                mRefresh.setRefreshingUp(false);
                mRefresh.setRefreshingDown(false);
            }
        });

        launcher.excute(BeanSearchSchool.class);
    }

    private void handleSearchData(@NonNull BeanSearchSchool bean, boolean firstPage) {
        mAdapter.addData(bean.data, firstPage);
    }

    @Override
    public void onBackFinished() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.tv_select_school_save) {

        } else if (id == R.id.iv_select_school_back) {
            finish();
        }
    }
}
