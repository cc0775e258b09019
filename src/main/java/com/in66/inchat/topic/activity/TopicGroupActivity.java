/*
 * Shows a paged, swipe-refreshable list of topics fetched from an API path that the intent can
 * set, plus an optional button that opens a create-topic web page. Intent extras set the title,
 * the API path, extra request parameters as JSON text, and whether the create button may show. The
 * first load runs only when GpsUtil reports GPS; otherwise it waits for a ChatLocationEvent, whose
 * handler also calls getTopicList. getTopicList sends the current page and the parameters. Its
 * callback either puts a flat list into the adapter or merges grouped results by type_id,
 * numbering ranks and then assigning colors. EventBus events, registered from onCreate until
 * onDestroy, update one topic in place, reload the list or decide again whether the create button
 * shows.
 */
package com.in66.inchat.topic.activity;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.InitialCompleteEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.location.ChatLocationEvent;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.adapter.AdapterTopicMenu;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.in66.inchat.topic.bean.BeanBaseTopicMainListNew;
import com.in66.inchat.topic.event.TopicInfoEevet;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicGroupActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayoutIn mRefreshLayout;
    private TextView mTvTitle,mTvBack;
    private TextView mTvRight;
    private AdapterTopicMenu mAdapter;
    private String mTitle,mFrom;
    /**
     * JSON object text. Each of its entries becomes a query parameter of the list request and is
     * also appended to the create-topic URL.
     */
    private String mParams;
    /**
     * Next page to request. refresh() sets it back to 1, and each response that brings rows
     * increments it, so page 1 means the list is replaced rather than extended.
     */
    private int mCurPage = 1;
    /**
     * Request path. Exactly "api/topic/list" makes the response parse as BeanBaseTopicMainList;
     * any other path parses as BeanBaseTopicMainListNew.
     */
    private String mApi;
    /**
     * Index of the next color in ConstantsDelegate.Value.BANANA_COLORS. setColor keeps it in 0..5,
     * and it is reset to 0 when page 1 arrives.
     */
    private int mColorIndex;
    private ShowSthUtil mShowSthUtil;
    /**
     * Set when the create button opens the web page, so that the next onResume reloads from page 1
     * once and then clears it.
     */
    private boolean mFromCreate;
    private String mCreateTopicUrl;
    private boolean mNeedCreate;
    /**
     * Used only for the grouped response. Maps each group's type_id to the list index just after
     * that group's last row, so later pages can insert more rows of that group there. Cleared when
     * page 1 loads.
     */
    private HashMap<String,Integer> mTopicListMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_layout);
        // The isRegistered check avoids a second register call for this instance; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("title");
            mFrom = getIntent().getStringExtra("from");
            mApi = getIntent().getStringExtra("api_string");
            mParams = getIntent().getStringExtra("param");
            mNeedCreate = getIntent().getBooleanExtra("need_create", false);
        }
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.topic_all_topic);
        }
        if (TextUtils.isEmpty(mApi)) {
            mApi = "api/topic/list";
        }

        // Needs mNeedCreate from the extras and mTvRight from initView, so it must run after both.
        setCreateTopic();
        mShowSthUtil=new ShowSthUtil(TopicGroupActivity.this);
        // The dialog stays up until a list request succeeds or fails. Without GPS, it stays until
        // a ChatLocationEvent starts a request.
        mShowSthUtil.showLoadingDialog();
        getGps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumed once, so returning from the create page reloads the list from page 1 only that
        // one time.
        if (mFromCreate) {
            mFromCreate = false;
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and replaces the back and refresh listeners each time.
        setListener();
        mTvTitle.setText(mTitle);
    }

    private void getGps() {
        // Without GPS nothing is requested here; the ChatLocationEvent handler calls getTopicList
        // later.
        if (GpsUtil.hasGps()) {
            getTopicList();
        }
    }

    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        mTvBack = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        mTvRight = (TextView) findViewById(R.id.transition_common_navigation_bar_right);
        mTvRight.setText(R.string.topic_create_topic);

        mRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.refresh_topic_main_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_main_list);
        init();
    }

    private void setCreateTopic() {
        mCreateTopicUrl = LoginPrefs.getInstance(this).getInitialData().getCreate_topic_url();
        // The button shows only when the intent asked for it and the initial data holds a create
        // URL. InitialCompleteEvent runs this check again.
        if (TextUtils.isEmpty(mCreateTopicUrl) || !mNeedCreate) {
            mTvRight.setVisibility(View.GONE);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    gotoCreateTopic();

                    mFromCreate = true;
                    // Opening from the all-topics screen skips the analytics events below, but the
                    // create page has already been opened.
                    if (mFrom != null && mFrom.equals(getString(R.string.topic_all_topic))) {
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("name", mTitle);
                    BuryPoint.TD.onEvent(TopicGroupActivity.this, "um_topic_table_create_tag");
                    BuryPoint.In.post(TopicGroupActivity.this, "um_topic_table_create_tag", values);
                }
            });
        }
    }

    private void init() {
        mAdapter = new AdapterTopicMenu(this, mFrom);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                // 1: pull to refresh, 2: load more
                if (type == SwipeRefreshLayoutIn.TOP) {
                    refresh();
                } else if (type == SwipeRefreshLayoutIn.BOTTOM) {
                    // Load more requests mCurPage, which after each successful page already points
                    // past the last loaded page.
                    getTopicList();
                }
            }
        });
    }

    private void refresh() {
        mCurPage = 1;
        // Turns back on the flag that empty or failed responses switch off.
        mRefreshLayout.setRefreshingDownAble(true);
        getTopicList();
    }

    private void getTopicList() {
        // Every value in mParams is sent as its string form.
        HttpLauncher task = new HttpLauncher(TopicGroupActivity.this, HttpCore.METHOD_GET, Constants.Link.HOST, mApi);
        task.putParam("page", String.valueOf(mCurPage));
        if (!TextUtils.isEmpty(mParams)) {
            try {
                // Invalid JSON is printed, and the request then goes out with only the page
                // parameter.
                JSONObject jsonObject = new JSONObject(mParams);
                Iterator<String> it = jsonObject.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        task.putParam(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                // A response that arrives after finish() is ignored, so no views are touched.
                if (TopicGroupActivity.this.isFinishing()) return;
                // Both indicators are stopped because this same callback serves the initial load,
                // pull to refresh and load more.
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                mShowSthUtil.hideLoadingDialog();
                if (o != null) {
                    if (o instanceof BeanBaseTopicMainList) {
                        final BeanBaseTopicMainList bean = (BeanBaseTopicMainList) o;
                        if (HttpUtil.isSucc(bean.code)) {
                            final List<BeanBaseTopicMainList.BeanDataTopicListItem> datas = bean.data;
                            if (datas != null && !datas.isEmpty()) {
                                // Page 1 replaces the rows and restarts the colors at index 0;
                                // later pages are appended.
                                if (mCurPage == 1) {
                                    mColorIndex = 0;
                                    mAdapter.resetDatas(datas);
                                } else {
                                    mAdapter.addDatas(datas);
                                }
                                setColor();
                                mCurPage++;
                            } else {
                                // Empty data switches setRefreshingDownAble off until refresh()
                                // sets it again, and mCurPage does not advance.
                                mRefreshLayout.setRefreshingDownAble(false);
                            }
                        } else {
                            mRefreshLayout.setRefreshingDownAble(false);
                        }

                    } else {
                        // Any other non-null result is cast to the grouped bean, which matches the
                        // class passed to excute at the end of this method.
                        final BeanBaseTopicMainListNew bean = (BeanBaseTopicMainListNew) o;
                        if (HttpUtil.isSucc(bean.code)) {
                            boolean hasData = false;
                            final List<BeanBaseTopicMainListNew.BeanDataTopicList> listData = bean.data;
                            List<BeanBaseTopicMainList.BeanDataTopicListItem> datas = new ArrayList<>();
                            // Works on a copy of the adapter's rows so that groups from a later
                            // page can be spliced into them. On page 1 it starts from an empty
                            // copy and an empty map.
                            datas.addAll(mAdapter.getDatas());
                            if (mCurPage == 1) {
                                datas.clear();
                                mTopicListMap.clear();
                            }
                            setColor();
                            if (listData != null) {
                                for (BeanBaseTopicMainListNew.BeanDataTopicList item : listData) {
                                    // Groups with no rows are skipped and add no header.
                                    if (item == null || item.data == null || item.data.size() <= 0) continue;
                                    hasData = true;
                                    Integer pos = mTopicListMap.get(item.type_id);
                                    // A type_id already in the map gets its rows inserted right
                                    // after its existing rows instead of at the end. Example:
                                    // groups A and B are stored at 4 and 7; three more A rows go
                                    // to 4-6, B's entry moves to 10 and A's becomes 7.
                                    if (pos != null && pos > 0) {
                                        //直接插入已经存在的列表中
                                        datas.addAll(pos, item.data);
                                        //更新map中的下标位置
                                        int newPos = pos + item.data.size();
                                        // Groups stored beyond pos move down by the inserted
                                        // count. The group's own entry equals pos, so it is not
                                        // shifted here; it is set to newPos below.
                                        for (Map.Entry<String, Integer> entry : mTopicListMap.entrySet()) {
                                            if (entry.getValue() > pos) {
                                                entry.setValue(entry.getValue() + item.data.size());
                                            }
                                        }
                                        //处理排名
                                        if (item.need_rank) {
                                            // Ranks continue from the group's last row. Example: a
                                            // header at 0 and rows 1-3 ranked 1-3 store 4; two more
                                            // rows land at 4 and 5 and are ranked 4 and 5, and 6 is stored.
                                            int lastRank = datas.get(pos - 1).sortNum;
                                            for (int i = 0; i < item.data.size(); i++) {
                                                BeanBaseTopicMainList.BeanDataTopicListItem beanDataTopicListItem = item.data.get(i);
                                                beanDataTopicListItem.sortNum = lastRank + i + 1;
                                            }
                                        }
                                        mTopicListMap.put(item.type_id, newPos);
                                    } else {
                                        // A header row typed TOPIC_RANK_TITLE is added only for a
                                        // first-seen group that has a name or an icon.
                                        if (!TextUtils.isEmpty(item.name) || !TextUtils.isEmpty(item.icon)) {
                                            //拼接一个数据[逻辑比较绕弯]
                                            BeanBaseTopicMainList.BeanDataTopicListItem t = new BeanBaseTopicMainList.BeanDataTopicListItem();
                                            t.categoryLocal = BeanBaseTopicMainList.TOPIC_RANK_TITLE;
                                            t.name = item.name;
                                            t.icon = item.icon;
                                            datas.add(t);
                                        }
                                        datas.addAll(item.data);
                                        //处理排名
                                        if (item.need_rank) {
                                            for (int i = 0; i < item.data.size(); i++) {
                                                BeanBaseTopicMainList.BeanDataTopicListItem beanDataTopicListItem = item.data.get(i);
                                                // Ranks of a new group start at 1 and do not count
                                                // the header row.
                                                beanDataTopicListItem.sortNum = i + 1;
                                            }
                                        }
                                        // The stored index is one past the group's last row and
                                        // serves as the insertion point for that group's later
                                        // rows.
                                        mTopicListMap.put(item.type_id, datas.size());
                                    }
                                }
                            }
                            if (hasData) {
                                // Both branches replace the rows because datas already holds the
                                // old rows plus the merged ones. Only page 1 restarts the colors.
                                if (mCurPage == 1) {
                                    mColorIndex = 0;
                                    mAdapter.resetDatas(datas);
                                } else {
                                    mAdapter.resetDatas(datas);
                                }
                                setColor();
                                mCurPage++;
                            } else {
                                mRefreshLayout.setRefreshingDownAble(false);
                            }
                        } else {
                            mRefreshLayout.setRefreshingDownAble(false);
                        }
                    }
                }
            }

            @Override
            public void doFailure(int arg0, String msg) {
                if (TopicGroupActivity.this.isFinishing()) return;
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                mShowSthUtil.hideLoadingDialog();
            }
        });
        if ("api/topic/list".equals(mApi)) {
            task.excute(BeanBaseTopicMainList.class);
        } else {
            task.excute(BeanBaseTopicMainListNew.class);
        }
    }

    /**
     * Gives each row whose topic_color is still 0 the next of six colors in turn and leaves
     * colored rows alone, so colors continue across pages. Example: with mColorIndex 4, three
     * uncolored rows get colors 4, 5 and 0, and mColorIndex ends at 1.
     */
    private void setColor() {
        List<BeanBaseTopicMainList.BeanDataTopicListItem> list = mAdapter.getDatas();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            BeanBaseTopicMainList.BeanDataTopicListItem item = list.get(i);
            if (item.topic_color == 0) {
                item.topic_color = ConstantsDelegate.Value.BANANA_COLORS[mColorIndex];
                mColorIndex++;
                if (mColorIndex > 5) {
                    mColorIndex = 0;
                }
            }
        }
    }

    /**
     * Builds the create-topic URL and opens it in a web view. While the saved guide flag
     * isFirstCreateTopic is set, it adds isFirst=1 and clears and saves the flag. Each entry of
     * mParams is then appended unencoded as key=value&. Example: URL u, not first, params
     * {"a":"1"} gives u?a=1&.
     */
    private void gotoCreateTopic() {
        String url = "";
        BeanGuideData guideData = LoginPrefs.getInstance(this).getGuideData();
        if (guideData.isFirstCreateTopic) {
            guideData.isFirstCreateTopic = false;
            LoginPrefs.getInstance(this).setGuideData(guideData);

            Uri.Builder builder = new Uri.Builder();
            url = builder.encodedPath(mCreateTopicUrl)
                    .appendQueryParameter("isFirst", "1")
                    .toString();
            url += "&";
        } else {
            url = mCreateTopicUrl;
            url += "?";
        }

        if (!TextUtils.isEmpty(mParams)) {
            try {
                JSONObject jsonObject = new JSONObject(mParams);
                Iterator<String> it = jsonObject.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        url += key + "=" + value + "&";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LauncherFacade.WebView.launcherWebView(TopicGroupActivity.this,url,false);
    }

    /**
     * Reads the create URL from the initial data again and decides the button's visibility anew.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitialCompleteEvent event) {
        setCreateTopic();
    }

    /**
     * Applies an edit to one topic. The first row with the same id takes a non-empty new name and
     * a non-empty cover URL (wrapped in a new CoverImgObjData), and then the list redraws. Events
     * with a null id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicInfoEevet event) {
        if (event.id == null) return;
        List<BeanBaseTopicMainList.BeanDataTopicListItem> data = mAdapter.getDatas();
        for (int i=0; i<data.size(); i++) {
            BeanBaseTopicMainList.BeanDataTopicListItem item = data.get(i);
            if (event.id.equals(item.id)) {
                if (!TextUtils.isEmpty(event.name)) {
                    item.name = event.name;
                }
                if (!TextUtils.isEmpty(event.picUrl)) {
                    BeanBaseTopicMainList.BeanDataTopicListItem.CoverImgObjData objData = new BeanBaseTopicMainList.BeanDataTopicListItem.CoverImgObjData();
                    objData.url = event.picUrl;
                    item.cover_img_obj = objData;
                }
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Requests mCurPage again without resetting it. This is the only path to a first load when
     * getGps skipped it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatLocationEvent event){
        getTopicList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
