/*
 * Lets the user search for places by keyword against a paged place-search endpoint. When the box
 * is empty it shows up to five recently chosen places instead. Text edits, the keyboard search
 * action and pulling at the bottom of the list all lead to gotoSearch. gotoSearch runs one request
 * at a time, guarded by mIsSearching, and tracks the next page in mPage. When a response arrives,
 * retryIfStale compares it with the current text and page; if they no longer match, the response
 * is dropped and a new page-one search starts. Tapping a place opens its list screen and moves it
 * to the front of the history stored in LoginPrefs.
 */
package com.in66.inchat.yikyak.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.base.BaseApplication;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.adapter.ListItemRecyclerAdapter;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.view.ClearEditText;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.lib.widget.toast.FlexibleToast;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.container.SearchPeelLocationContainer;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.EditTextUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanBaseSearchPeelLocation;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class SearchPeelLocationActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText mEditView;
    private View mCancelView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayoutIn mRefreshLayout;
    private TextView mTvHistoryTag;
    private ListItemRecyclerAdapter mAdapter;
    /**
     * True while a place-search request is in flight; gotoSearch returns early while it is set, so
     * at most one request runs at a time.
     */
    private boolean mIsSearching;
    /**
     * Next page to request. It is reset to 1 when a new keyword search starts and increases only
     * after a non-empty page arrives, so after pages 1 and 2 load it is 3.
     */
    private int mPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_location_search);
        initView();
        setListeners();
        setHistoryList();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.refresh_container);
        mTvHistoryTag = (TextView) findViewById(R.id.tv_history);
        // Both pull directions start disabled; bottom pull is enabled only after a first page of
        // results loads, so pulling cannot request more pages while history is shown.
        mRefreshLayout.setRefreshingUpAble(false);
        mRefreshLayout.setRefreshingDownAble(false);
        mEditView = (ClearEditText) findViewById(R.id.transition_common_search_box);
        mEditView.setClearIconRes(R.drawable.icon_search_clear);
        mCancelView = findViewById(R.id.transition_common_search_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.find_search_recycleview);
        setRecyclerView();
        // Posted so focus and the soft keyboard are requested only after the view is attached.
        mEditView.post(new Runnable() {
            @Override
            public void run() {
                mEditView.requestFocus();
                EditTextUtil.showSoftInput(SearchPeelLocationActivity.this, mEditView);
            }
        });
    }

    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        SearchPeelLocationContainer container = new SearchPeelLocationContainer(this);
        mAdapter = new ListItemRecyclerAdapter<>(this, R.layout.layout_search_peel_location_item, container);
        mRecyclerView.setAdapter(mAdapter);
        container.setCallbackListener(new DefaultViewContainer.DefaultViewListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes whatever the adapter currently holds, history or search results;
                // both are BeanItemLocation, so one launch-and-save path serves either.
                if (mAdapter != null) {
                    List<BeanBaseSearchPeelLocation.BeanItemLocation> list = mAdapter.getItems();
                    if (list != null && !list.isEmpty()){

                        BeanBaseSearchPeelLocation.BeanItemLocation item = list.get(pos);
                        LauncherFacade.Topic.launchPeelListActivity(
                                SearchPeelLocationActivity.this,
                                item.name,
                                item.gps,
                                false,
                                item.activity_id,
                                item.address
                        );
                        // Moves the tapped place to the front of the saved history; items with an
                        // empty id are not saved.
                        saveHistory(item);
                    }

                }
            }
        });
    }

    private void setListeners() {
        mCancelView.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                // load the next page
                if (type == SwipeRefreshLayoutIn.BOTTOM) {
                    gotoSearch();
                }
            }
        });

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit restarts at page 1. If a request is already running,
                // gotoSearch returns at once, and retryIfStale picks up the new text when that
                // request completes.
                if (!TextUtils.isEmpty(s)) {
                    mEditView.showClearIcon();
                    mPage = 1;
                    gotoSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged ignores empty text, so this is where deleting the keyword resets
                // paging and brings back the history list.
                if (TextUtils.isEmpty(s)) {
                    mPage = 1;
                    mEditView.hideClearIcon();
                    setHistoryList();
                }
            }

        });

        mEditView.setOnClearIconClickListener(new ClearEditText.OnClearIconClickListener() {
            @Override
            public void onClear() {
                // Emptying the text already reloads history through afterTextChanged. clearItems
                // then removes old results, which matters when there is no history to replace
                // them, and setHistoryList refills the list when there is.
                mEditView.setText("");
                mAdapter.clearItems();
                setHistoryList();
            }
        });
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and get
                // default handling.
                boolean b = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPage = 1;
                    gotoSearch();
                    b = true;
                }

                return b;
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditTextUtil.hideSoftInput(SearchPeelLocationActivity.this);
                // Returning false lets scrolling and item taps still reach the list after the
                // keyboard is hidden.
                return false;
            }
        });

    }

    /**
     * Marks each stored entry as history before showing it. With no guide data or an empty history
     * it changes nothing, so the adapter keeps its current items.
     */
    private void setHistoryList() {
        mRefreshLayout.setRefreshingDownAble(false);
        BeanGuideData data = LoginPrefs.getInstance(this).getGuideData();
        if (data != null) {
            List<BeanBaseSearchPeelLocation.BeanItemLocation> list = data.peelLocHistoryList;
            if (list != null && !list.isEmpty()) {
                mTvHistoryTag.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                for (BeanBaseSearchPeelLocation.BeanItemLocation item : list) {
                    item.isHistory = true;
                }
                mAdapter.resetItems(list);
            }
        }
    }

    /**
     * Keeps at most five entries, newest first and unique by id. With history [A,B,C,D,E], tapping
     * C gives [C,A,B,D,E], and tapping a new F gives [F,A,B,C,D]. Nothing is stored when there is
     * no guide data.
     */
    private void saveHistory(BeanBaseSearchPeelLocation.BeanItemLocation data) {
        if (data == null || TextUtils.isEmpty(data.id))
            return;
        BeanGuideData beanGuideData = LoginPrefs.getInstance(this).getGuideData();
        if (beanGuideData != null) {

            List<BeanBaseSearchPeelLocation.BeanItemLocation> list = beanGuideData.peelLocHistoryList;
            if (list == null) {
                // A list created here only persists because it is assigned back to the guide data
                // before saving.
                list = new ArrayList<>();
            }

            int pos = -1;
            for (int i = 0; i < list.size(); i++) {
                BeanBaseSearchPeelLocation.BeanItemLocation item = list.get(i);
                if (item.id.equals(data.id)) {
                    pos = i;
                    break;
                }
            }
            // Removing the existing copy first keeps one entry per id and lets a re-tapped place
            // move to the front.
            if (pos > -1) {
                list.remove(pos);
            }
            list.add(0, data);
            while (list.size() > 5) {
                list.remove(list.size() - 1);
            }
            beanGuideData.peelLocHistoryList = list;
            LoginPrefs.getInstance(this).setGuideData(beanGuideData);
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.transition_common_search_cancel) {
            goBack();
        }
    }

    private void gotoSearch() {
        if (mEditView == null || mIsSearching) {
            return;
        }
        // Cleared when the request completes. A response for an outdated keyword or page is
        // dropped and the current text is searched again.
        mIsSearching = true;
        // Keyword and page are captured so the response handler can check whether they still match
        // the screen when the request finishes.
        final String keyword = mEditView.getText().toString().trim();
        final int page = mPage;
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/map/place-search");
        launcher.putParam("page", String.valueOf(mPage));
        launcher.putParam("keyword", keyword);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                // Cleared before the stale check so that retryIfStale can start a new request.
                mIsSearching = false;
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                if (retryIfStale(keyword, page)) {
                    return;
                }
                if (o != null) {
                    BeanBaseSearchPeelLocation base = (BeanBaseSearchPeelLocation) o;
                    if (HttpUtil.isSucc(base.code)) {
                        List<BeanBaseSearchPeelLocation.BeanItemLocation> list = base.data;
                        if (list != null && !list.isEmpty()) {
                            // The first page replaces history or old results and hides the history
                            // tag; later pages are appended.
                            if (page == 1) {
                                mTvHistoryTag.setVisibility(View.GONE);
                                mRefreshLayout.setRefreshingDownAble(true);
                                showEmptyView(false);
                                mAdapter.resetItems(list);
                            } else {
                                mAdapter.addItems(list);
                            }
                            // Only a non-empty page advances mPage. An empty page disables bottom
                            // pull instead, which ends paging for this keyword.
                            mPage++;
                        } else {
                            mRefreshLayout.setRefreshingDownAble(false);
                            if (page == 1) {
                                showEmptyView(true);
                            }
                        }
                    } else {
                        // A non-success code shows the server message, stops paging and hides the
                        // list.
                        ToastUtil.showTextShort(SearchPeelLocationActivity.this, base.msg);
                        mRefreshLayout.setRefreshingDownAble(false);
                        showEmptyView(true);
                    }
                }
            }

            @Override
            public void doFailure(int i, String s) {
                mIsSearching = false;
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                if (retryIfStale(keyword, page)) {
                    return;
                }
                // Network failure for a still-current query hides the list and shows the failure
                // toast.
                showEmptyView(true);
            }
        });
        launcher.excute(BeanBaseSearchPeelLocation.class);
    }

    /**
     * Returns false when the response still matches the current trimmed text and page. Otherwise
     * it returns true so the caller discards the response. For example, if a request for "caf"
     * page 1 is running and the user types "cafe", the blocked edit is replayed here as a page-one
     * search for "cafe".
     */
    private boolean retryIfStale(String keyword, int page) {
        String current = mEditView.getText().toString().trim();
        if (keyword.equals(current) && page == mPage) {
            return false;
        }
        // Empty text is not searched; afterTextChanged has already shown history in that case.
        if (!TextUtils.isEmpty(mEditView.getText())) {
            mPage = 1;
            gotoSearch();
        }
        return true;
    }

    private void goBack() {
        // Emptying the text first runs the afterTextChanged reset before the activity finishes.
        mEditView.setText("");
        mEditView.hideClearIcon();
        mEditView.clearFocus();
        EditTextUtil.hideSoftInput(this);
        finish();
    }

    /**
     * True hides the list and shows the centred search-failed toast; false makes the list visible
     * again.
     */
    private void showEmptyView(boolean b) {
        if (b) {
            mRecyclerView.setVisibility(View.GONE);
            FlexibleToast.Builder builder = new FlexibleToast.Builder(getApplicationContext())
                    .setFirstText(getString(R.string.search_location_failed))
                    .setGravity(Gravity.CENTER_HORIZONTAL);
            BaseApplication.getInstance().toastShowByBuilder(builder);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
