/*
 * Runs the user search screen. Each edit in the search box is matched at once against friends in
 * the local IM database, and pressing the search key also queries the server page by page. Local
 * matches replace the list under a contacts title row, and server pages are then appended, the
 * first under a second title row. mPage, mLoadEnabled and the adapter footer are shared by the
 * text watcher, the editor action, the scroll and footer load-more hooks and the HTTP callback,
 * which together decide when another page may be fetched. The cancel button clears the box and
 * asks the hosting UCFindUserActivity to close the page.
 */
package com.in66.inchat.find.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.listener.RecyclerOnScrollListener;
import com.in66.inchat.find.activity.UCFindUserActivity;
import com.in66.inchat.find.adapter.FindSearchAdapter;
import com.in66.inchat.find.bean.BeanSearch;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.view.ClearEditText;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.EditTextUtil;

import java.util.List;

public class FindSearchFragment<T extends BaseActivity> extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity captured in onAttach; the cancel click casts it to UCFindUserActivity, so it
     * must be one.
     */
    private T mCallback;

    /**
     * Set after the first non-empty local search, so the one-time search event fires once per
     * fragment instance.
     */
    private boolean mHasRecord;

    private ClearEditText mEditView;
    private View mCancelView;
    private RecyclerView mRecyclerView;
    private FindSearchAdapter mAdapter;
    private RecyclerOnScrollListener mScrollListener;
    /**
     * Gates scroll-triggered load more. It is cleared by every local search and by a null server
     * list, and set again by the search key, an emptied box or a non-empty page.
     */
    private boolean mLoadEnabled = true;
    /**
     * 1-based page for the next server request; only a non-empty page advances it.
     */
    private int mPage = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (T) getActivitySafely();
    }

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.layout_find_act_user_search, container, false);
    }

    @Override
    protected void initView() {
        mEditView = (ClearEditText) findViewById(R.id.transition_common_search_box);
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for the search action even when the box is empty, so the key is
                // consumed in both cases.
                boolean isSucc = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search restarts from page 1, so searchOnce redoes the local match
                    // before fetching the first server page.
                    mPage = 1;
                    mLoadEnabled = true;
                    CharSequence sequence = mEditView.getText();
                    if (!TextUtils.isEmpty(sequence)) {
                        searchOnce(sequence.toString());
                    } else {
                        toastShort(R.string.find_search_empty);
                    }
                    isSucc = true;
                }
                return isSucc;
            }
        });
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the local friend match, which replaces the list; the server is
                // queried only on the search key or on load more.
                if (!TextUtils.isEmpty(s)) {
                    mEditView.showClearIcon();

                    // The page is reset so that a later load more starts the new key at page 1.
                    mPage = 1;
                    searchFriendFromDb(s.toString());
                } else {
                    mPage = 1;
                    mLoadEnabled = true;
                    mEditView.hideClearIcon();
                }
            }
        });
        mEditView.setOnClearIconClickListener(new ClearEditText.OnClearIconClickListener() {
            @Override
            public void onClear() {
                // Setting empty text passes through afterTextChanged, which resets paging and
                // hides the clear icon.
                mEditView.setText("");
            }
        });
        mEditView.setClearIconRes(R.drawable.icon_search_clear);

        mCancelView = findViewById(R.id.transition_common_search_cancel);
        mCancelView.setOnClickListener(this);

        // Posted so that focus and the soft keyboard are requested after the current initView call
        // has finished.
        mEditView.post(new Runnable() {
            @Override
            public void run() {
                mEditView.requestFocus();
                EditTextUtil.showSoftInput(getActivitySafely(), mEditView);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.find_search_recycleview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivitySafely());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        mAdapter = new FindSearchAdapter(getActivitySafely());
        mAdapter.setIsUserFooter(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.DefaultRecyclerItemClickListener() {
            @Override
            public void onFooterViewClick() {
                CharSequence key = mEditView.getText();
                if (!TextUtils.isEmpty(key)) {
                    searchOnce(key.toString());
                }
            }
        });

        mScrollListener = new RecyclerOnScrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);

        // Any touch on the list hides the keyboard; returning false leaves the event to the list,
        // so scrolling still works.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditTextUtil.hideSoftInput(getActivity());
                return false;
            }
        });

        mScrollListener.setOnLoadMoreListener(new RecyclerOnScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Blocked while mLoadEnabled is false, for example right after a local search and
                // until the server returns a non-empty page.
                if (mLoadEnabled) {
                    CharSequence sequence = mEditView.getText();
                    if (!TextUtils.isEmpty(sequence)) {
                        searchOnce(sequence.toString());
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.DefaultRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EditTextUtil.hideSoftInput(getActivitySafely());

                // Friends open a chat with their profile data, and anyone else opens the profile
                // page.
                BeanUserProfile.BeanUserInfo data = mAdapter.getItem(position);
                String keyword = data.id;
                if (data.is_friend) {
                    LauncherFacade.Chat.launchChatActivity(
                            getActivitySafely(), data.id, 0, data, "findSearchFragment");
                } else {
                    LauncherFacade.User.launcherUserProfile(getActivitySafely(), keyword);
                }
                BuryPoint.TD.onEvent(R.string.um_search_print_have_result_click);

                // Both paths record the same click event with the user id under user_id.
                ContentValues keyValues = new ContentValues();
                keyValues.put("user_id", keyword);
                BuryPoint.In.post(getActivitySafely(), R.string.um_search_print_have_result_click, keyValues);
            }

            @Override
            public void onFooterViewClick() {
                CharSequence key = mEditView.getText();
                if (!TextUtils.isEmpty(key)) {
                    searchOnce(key.toString());
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Only the cancel view is registered with this listener.
        if (id == R.id.transition_common_search_cancel) {
            mEditView.setText("");
            mEditView.hideClearIcon();
            mEditView.clearFocus();
            // Closing is posted, so it runs after this handler returns and after the keyboard is
            // hidden below.
            mEditView.post(new Runnable() {
                @Override
                public void run() {
                    ((UCFindUserActivity) mCallback).closeSearchPage();
                }
            });
            EditTextUtil.hideSoftInput(getActivitySafely());
        }
    }

    /**
     * Fetches page mPage of server results for key. On page 1 it first redoes the local match,
     * which replaces the list and turns off scroll load more until this request returns a
     * non-empty page. The footer shows loading while the request runs.
     */
    private void searchOnce(final String key) {
        if (mPage == 1) {
            searchFriendFromDb(key);
        }

        EditTextUtil.hideSoftInput(getActivity());

        mAdapter.setFooterLoading(true, R.string.find_loading);
        // GET request; the page number and keyword are sent as string parameters.
        HttpLauncher launcher = new HttpLauncher(getActivitySafely().getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/user/search");
        launcher.putParam("page", String.valueOf(mPage));
        launcher.putParam("keyword", key);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                // Drops a response whose key no longer matches the box, such as a reply for "ab"
                // arriving after the user typed "abc"; paging state is left untouched.
                if (!key.equals(String.valueOf(mEditView.getText()))) {
                    return;
                }
                BeanSearch obj = (BeanSearch) o;
                if (obj != null) {
                    if (HttpUtil.isSucc(obj.code)) {
                        if (obj.data != null) {
                            // Example: page 1 returns 3 users, so a title plus 3 rows are appended
                            // after the local matches, mPage becomes 2 and the next load more asks
                            // for page 2.
                            if (obj.data.size() > 0) {
                                handleSearchData(obj, mPage == 1);
                                mPage++;
                                mAdapter.setFooterLoading(false, R.string.find_load_more);
                                mScrollListener.setIsLoadMoreEnable(true);
                                mLoadEnabled = true;
                            } else {
                                // An empty page ends paging in the footer but leaves mLoadEnabled
                                // as it was; the toast appears only when page 1 came back empty.
                                if (mPage == 1) {
                                    toastShort(R.string.find_search_fail);
                                }
                                mAdapter.setFooterLoading(false, R.string.find_load_over);
                            }
                        } else {
                            if (mPage == 1) {
                                toastShort(R.string.find_search_fail);
                            }
                            mAdapter.setFooterLoading(false, R.string.find_load_over);
                            // A missing list also turns off scroll load more.
                            mLoadEnabled = false;
                        }
                    } else {
                        // A non-success code shows the server message on page 1 only and keeps the
                        // footer offering another try at the same page.
                        if (mPage == 1) {
                            toastShort(obj.msg);
                        }
                        mAdapter.setFooterLoading(false, R.string.find_load_more);
                    }
                } else {
                    mAdapter.setFooterLoading(false, R.string.find_load_more);
                }
            }

            @Override
            public void doFailure(int errorCode, String errMsg) {
                // mPage is not advanced on failure, so the next load more repeats the same page.
                mAdapter.setFooterLoading(false, R.string.find_load_more);
            }
        });
        launcher.excute(BeanSearch.class);
    }

    /**
     * On the first page, a synthetic entry with a fixed id and a localized title is inserted ahead
     * of the server rows; the response list itself is modified before it is appended.
     */
    private void handleSearchData(@NonNull BeanSearch bean, boolean isFirstPage) {
        if (isFirstPage) {
            BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
            info.id = "title:stronger";
            info.name = getString(R.string.find_search_stronger);
            bean.data.add(0, info);
        }
        mAdapter.addDatas(bean.data);
    }

    /**
     * Called from UI callbacks, it queries the IM user manager synchronously and replaces the
     * adapter contents. The returned list must be non-null and modifiable, because a title entry
     * is inserted at index 0.
     */
    public void searchFriendFromDb(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Scroll load more stays off until a server page succeeds for this key.
            mLoadEnabled = false;
            List<BeanUserProfile.BeanUserInfo> mFriendData = ImClient.getInstance()
                    .userManager.searchFriendFromDb(key);
            if (mFriendData.size() > 0) {
                BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
                info.id = "title:contect";
                info.name = getString(R.string.find_search_contact);
                mFriendData.add(0, info);

                mAdapter.resetDatas(mFriendData);
                BuryPoint.TD.onEvent(R.string.um_search_print_have_result);
                BuryPoint.In.post(getActivitySafely(), R.string.um_search_print_have_result);
            } else {
                // No local match empties the list, including any server rows left from an earlier
                // key.
                mAdapter.clearDatas();
                BuryPoint.TD.onEvent(R.string.um_search_print_no_result);
                BuryPoint.In.post(getActivitySafely(), R.string.um_search_print_no_result);
            }
            if (!mHasRecord) {
                // 首次搜索时打点，只记录一次
                mHasRecord = true;
                BuryPoint.TD.onEvent(R.string.um_search_print);
                BuryPoint.In.post(getActivitySafely(), R.string.um_search_print);
            }
        }
    }
}
