/*
 * Builds a vertical topic list by chaining network requests: a rank-list request yields banner
 * rows and a list of categories, then each category's API is fetched in turn, appending a title
 * row and its topics, and once every category is handled a "more" row is added. mCurRequest counts
 * rank-list loads; each category request captures that number and its response is dropped if a
 * newer load has started since. mCurCate indexes the next category and mCurPage the page sent for
 * the current one. Pull-down restarts the chain, pull-up re-requests the current category, and
 * scrolling or resuming records exposure of visible rows that have ids.
 */
package com.in66.inchat.topic.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.dataanalysis.ExposureUtil;
import com.in66.inchat.delegate.event.InitialCompleteEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.location.ChatLocationEvent;
import com.in66.inchat.lib.utils.HttpUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.adapter.AdapterTopicMenu;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.in66.inchat.topic.bean.BeanBaseTopicRankList;
import com.in66.inchat.yikyak.TopicMenuActivity;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题聊天
 */
public class TopicMenuFragment extends BaseFragment{

    private SwipeRefreshLayoutIn mRefreshLayout;

    private RecyclerView mRecyclerView;
    private AdapterTopicMenu mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Page sent with the next category request; requestCategory resets it to 1 for each new
     * category, so only page 1 of a category gets a title row.
     */
    private int mCurPage = 1;
    //分类请求，不同类名，分类标题，icon
    private String mCurApi,mCurName,mCurIcon,mCurParam;
    //标志哪次的请求
    private int mCurRequest;
    //分类列表
    private List<BeanBaseTopicRankList.BeanCategory> mCategoryList;

    /**
     * Index into mCategoryList of the category to request next; once it reaches the list size the
     * chain is finished and pull-up loading is refused.
     */
    private int mCurCate;

    /**
     * Highest index setColor uses in BANANA_COLORS before wrapping to 0, so colors cycle through
     * indexes 0 to 5.
     */
    private static final int MAX_COLOR_INDEX = 5;
    /**
     * Color cycle position kept across setColor calls so appended rows continue the sequence;
     * reset to 0 on each rank-list load.
     */
    private int mColorIndex;

    //创建话题
    private String mCreateTopicUrl;
    private View mVCreateTopic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second registration from happening; onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first load starts here only when GPS is available; otherwise the list stays empty
        // until a ChatLocationEvent arrives or the user pulls to refresh.
        getGps();
    }

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.topic_main_list_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until initView runs; passing isResume true makes exposure count the
        // visible rows even when their positions have not changed since the last scroll.
        if(mAdapter != null) {
            LogUtil.e(" exposure", "resume");
            exposure(mAdapter.getDatas(), 0, true);
        }
    }

    private void getGps(){
        if (GpsUtil.hasGps()) {
            getTopicRankList();
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_old_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((TopicMenuActivity) getActivity()).finish();

            }
        });

        mVCreateTopic = findViewById(R.id.iv_create_topic);
        // mVCreateTopic must be assigned first, since setCreateTopic changes its visibility.
        setCreateTopic();

        mRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.refresh_topic_main_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_main_list);
        // init must precede setListener and any exposure call, because they use mAdapter and
        // mLinearLayoutManager.
        init();
        setListener();
    }

    private void setCreateTopic(){
        // The button is shown only when initial data carries a create-topic URL;
        // InitialCompleteEvent re-runs this so it can appear once that data arrives.
        mCreateTopicUrl = LoginPrefs.getInstance(getActivitySafely()).getInitialData().getCreate_topic_url();
        if(TextUtils.isEmpty(mCreateTopicUrl)){
            mVCreateTopic.setVisibility(View.GONE);
        }else {
            mVCreateTopic.setVisibility(View.VISIBLE);
            mVCreateTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    gotoCreateTopic();
                }
            });
        }
    }

    private void init(){
        mAdapter = new AdapterTopicMenu(getActivitySafely(),getString(R.string.topic_main_list_title));
        mLinearLayoutManager = new LinearLayoutManager(getActivitySafely());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * First and last visible positions from the previous exposure call, used to find which rows
     * newly came into view.
     */
    private int mLastExposureHeadPos;
    private int mLastExposureFootPos;
    private void setListener(){
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 1: 下拉刷新, 2: 上拉加载
                if(direction == SwipeRefreshLayoutIn.TOP) {
                    // Pull-down resets paging and restarts the whole chain from the rank list.
                    mCurPage = 1;
                    mRefreshLayout.setRefreshingDownAble(true);
                    getTopicRankList();
                }else if(direction == SwipeRefreshLayoutIn.BOTTOM){
                    // When mCategoryList is null this guard is skipped and the current category
                    // API is requested again.
                    if(mCategoryList != null && mCurCate >= mCategoryList.size()){
                        mRefreshLayout.setRefreshingUp(false);
                        return;
                    }
                    // Retries the current category at mCurPage, which is how a category whose
                    // request failed gets reloaded.
                    getTopicList(mCurRequest);
                }

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy != 0) {
                    exposure(mAdapter.getDatas(), dy, false);
                }
            }
        });
    }

    /**
     * 曝光
     * @param datas
     * @param dy
     * @param isResume 是否需要强制做一次曝光统计
     */
    private void exposure(List<BeanBaseTopicMainList.BeanDataTopicListItem> datas,int dy,boolean isResume){
        // Counts the rows between the old and new visible edges: dy < 0 takes new head up to old
        // head, dy > 0 takes old foot up to new foot, and dy == 0 takes the whole visible range.
        // For example old range 3..7 scrolled to 5..9 gives start 7 and end 9, so rows 7 and 8 are
        // recorded; end is exclusive.
        int start;
        int end;
        int headPos = mLastExposureHeadPos;
        int footPos = mLastExposureFootPos;
        mLastExposureHeadPos = mLinearLayoutManager.findFirstVisibleItemPosition();
        mLastExposureFootPos = mLinearLayoutManager.findLastVisibleItemPosition();
        // Negative positions mean no rows are laid out yet, so the stored range is zeroed and
        // nothing is recorded.
        if(mLastExposureFootPos < 0 || mLastExposureHeadPos < 0){
            mLastExposureHeadPos = 0;
            mLastExposureFootPos = 0;
            return;
        }

        if(mLastExposureHeadPos == headPos
                && mLastExposureFootPos == footPos
                && !isResume
                ){
            return;
        }

        if(dy < 0){
            start = mLastExposureHeadPos;
            end = headPos;
        }else if(dy > 0){
            start = footPos;
            end = mLastExposureFootPos;
        }else {
            start = mLastExposureHeadPos;
            end = mLastExposureFootPos;
        }
        // Skips the call when the adapter list is shorter than end, so datas.get cannot go past
        // the list.
        if(datas.size() < end){
            return;
        }

        for(int i = start;i < end;i++){
            BeanBaseTopicMainList.BeanDataTopicListItem item = datas.get(i);
            String id = item.id;
            if(!TextUtils.isEmpty(id)){
                // Rows without an id, such as the "more" row, are not recorded; categoryNameLocal
                // is the category name getTopicList stamps on each row.
                ExposureUtil.TopicMenuFragmentExposure.addId(getActivitySafely(),id,item.categoryNameLocal);
            }
        }
    }

    /**
     * 话题聚合列表
     */
    private void getTopicRankList() {
        // Bumping the counter makes getTopicList drop responses still in flight from the previous
        // chain, since their captured number no longer matches.
        mCurRequest ++;
        mCurCate = 0;
        mCategoryList = null;
        HttpLauncher task = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_TOPIC_RANKLIST);

        // is_first=1 is sent only on the first rank-list request while the static flag is unset;
        // the flag is set when the request is built, whether or not it later succeeds.
        if(!GlobalObject.sHasRequestTopicRankList){
            task.putParam("is_first", "1");
            GlobalObject.sHasRequestTopicRankList = true;
        }

        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                // Ignores results that arrive after the fragment has left its activity, so no
                // views are touched.
                if(getActivity() == null){
                    return;
                }
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                mRefreshLayout.setRefreshingDownAble(false);
                if (result == null) {
                    return;
                }
                BeanBaseTopicRankList base = (BeanBaseTopicRankList) result;
                if (HttpUtil.isSucc(base.code)) {
                    BeanBaseTopicRankList.TopicRankListData data = base.data;
                    // Banner entries, converted to list items, become the first rows of the new
                    // list.
                    List<BeanBaseTopicMainList.BeanDataTopicListItem> list = new ArrayList<>();
                    if(data != null) {
                        if (data.banner != null) {
                            for (BeanBaseTopicRankList.BeanBanner banner : data.banner) {
                                BeanBaseTopicMainList.BeanDataTopicListItem i = banner.toBeanDataTopicListItem();
                                list.add(i);
                            }
                        }

                        mCategoryList = data.list;
                        mColorIndex = 0;
                        // resetDatas replaces all rows, clearing the previous chain's items before
                        // setColor colors the banners and the first category is requested.
                        mAdapter.resetDatas(list);
                        setColor();
                        requestCategory(mCurRequest);
                        return;
                    }else {
                        mRefreshLayout.setRefreshingDownAble(false);
                    }
                } else {
                   mRefreshLayout.setRefreshingDownAble(false);
                }
            }

            @Override
            public void doFailure(int code, String error) {
                // Refresh views are updated only while the host activity is neither finishing nor
                // destroyed.
                if(!getActivitySafely().isFinishing() && !getActivitySafely().isDestroyed()) {
                    mRefreshLayout.setRefreshingDown(false);
                    mRefreshLayout.setRefreshingUp(false);
                }
            }
        });
        task.excute(BeanBaseTopicRankList.class);
    }

    /**
     * Advances the chain: appends the "more" row after the last category, otherwise copies
     * category mCurCate's API, name, icon and params into the mCur fields and requests its first
     * page, passing along the chain's request number.
     */
    private void requestCategory(int curRequest){
        if(mCategoryList == null){
            return;
        }
        // With 3 categories, after index 2 is handled mCurCate becomes 3 and this branch ends the
        // chain.
        if(mCategoryList.size() <= mCurCate){
            //话题广场读取完后，添加更多话题

            BeanBaseTopicMainList.BeanDataTopicListItem more = new BeanBaseTopicMainList.BeanDataTopicListItem();
            more.categoryLocal = BeanBaseTopicMainList.TOPIC_RANK_MORE;
            mAdapter.addItem(more);
            mRefreshLayout.setRefreshingDownAble(false);
            return;
        }

        BeanBaseTopicRankList.BeanCategory category =  mCategoryList.get(mCurCate);
        // A null entry stops the chain here without advancing mCurCate or adding the "more" row.
        if(category == null){
            return;
        }
        mCurPage = 1;
        //去除api前缀中的第一个字符/，避免拼接出双斜杠
        if(category.api.startsWith("/")){
            // The stored category is trimmed in place, so later reads of category.api see the
            // shortened value.
            category.api = category.api.substring(1);
        }
        mCurApi = category.api;
        mCurName = category.name;
        mCurIcon = category.icon;
        mCurParam = category.params;
        getTopicList(curRequest);
    }

    /**
     * Gives each row whose topic_color is still 0 the next color in the cycle and leaves colored
     * rows alone, so after an append only new rows change; with mColorIndex at 4, three new rows
     * get colors 4, 5 and 0.
     */
    private void setColor(){
        List<BeanBaseTopicMainList.BeanDataTopicListItem> list = mAdapter.getDatas();
        if(list == null || list.isEmpty()){
            return;
        }
        for(int i=0;i<list.size();i++){
            BeanBaseTopicMainList.BeanDataTopicListItem item = list.get(i);
            if(item.topic_color == 0){
                item.topic_color = ConstantsDelegate.Value.BANANA_COLORS[mColorIndex];
                mColorIndex++;
                if(mColorIndex > MAX_COLOR_INDEX){
                    mColorIndex = 0;
                }
            }
        }
    }

    /**
     * 分类话题列表
     */
    private void getTopicList(final int curRequest) {
        // mCurParam is a JSON object string whose keys become extra query parameters, for example
        // {"a":"b"} adds a=b; if it fails to parse, the request is sent with only the page.
        HttpLauncher task = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, mCurApi);
        task.putParam("page",String.valueOf(mCurPage));
        if(!TextUtils.isEmpty(mCurParam)){
            try {
                JSONObject jsonObject = new JSONObject(mCurParam);
                Iterator<String> it = jsonObject.keys();
                if(it != null) {
                    while (it.hasNext()){
                        String key = it.next();
                        task.putParam(key,jsonObject.getString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                if(getActivity() == null){
                    return;
                }
                // Spinners stop even for stale responses, which are then dropped without advancing
                // mCurCate.
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                if (result == null || curRequest != mCurRequest) {
                    return;
                }
                BeanBaseTopicMainList base = (BeanBaseTopicMainList) result;
                if (HttpUtil.isSucc(base.code)) {
                    List<BeanBaseTopicMainList.BeanDataTopicListItem> data = base.data;
                    if(data != null && !data.isEmpty()) {

                        // The title row goes at the front only on page 1, carrying the category's
                        // name and icon.
                        if(mCurPage == 1){
                            BeanBaseTopicMainList.BeanDataTopicListItem title = new BeanBaseTopicMainList.BeanDataTopicListItem();
                            title.categoryLocal = BeanBaseTopicMainList.TOPIC_RANK_TITLE;
                            title.name = mCurName;
                            title.icon = mCurIcon;
                            data.add(0,title);
                        }
                        // Every row, the title included, is tagged with the category name for
                        // exposure.
                        for(BeanBaseTopicMainList.BeanDataTopicListItem topicListItem : data){
                            topicListItem.categoryNameLocal = mCurName;
                        }

                        mAdapter.addDatas(data);
                        setColor();
                        // requestCategory resets mCurPage to 1 if another category follows, so
                        // this increment lasts only after the last category.
                        mCurPage ++;
                        mCurCate ++;
                        requestCategory(curRequest);
                    }else {
                        // An empty or unsuccessful category is skipped so one bad category does
                        // not stall the rest of the chain.
                        mCurCate ++;
                        requestCategory(curRequest);
                    }
                } else {
                    mCurCate ++;
                    requestCategory(curRequest);
                }
            }

            @Override
            public void doFailure(int code,String error) {
                // A network failure does not advance mCurCate, so the chain halts at this category
                // until a pull-up retries it.
                if(!getActivitySafely().isFinishing() && !getActivitySafely().isDestroyed()) {
                    mRefreshLayout.setRefreshingDown(false);
                    mRefreshLayout.setRefreshingUp(false);
                }
            }
        });
        task.excute(BeanBaseTopicMainList.class);
    }

    /**
     * On the first visit the guide flag is cleared and saved before launching and isFirst=1 is
     * added; later visits open the stored URL unchanged. The stored URL is set as an
     * already-encoded path on an empty builder, so toString gives that URL followed by ?isFirst=1.
     */
    private void gotoCreateTopic(){
        BeanGuideData guideData = LoginPrefs.getInstance(getContext()).getGuideData();
        String url;
        if(guideData.isFirstCreateTopic){
            guideData.isFirstCreateTopic = false;
            LoginPrefs.getInstance(getContext()).setGuideData(guideData);
            Uri.Builder b = new Uri.Builder();
            url = b.encodedPath(mCreateTopicUrl).appendQueryParameter("isFirst", "1").toString();
        }else {
            url = mCreateTopicUrl;
        }

        LauncherFacade.WebView.launcherWebView(getActivitySafely(), url, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitialCompleteEvent event) {
        // Re-evaluates the create-topic button once initial data has loaded.
        setCreateTopic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatLocationEvent event) {
        // A location update restarts the whole list chain, like a pull-down.
        getTopicRankList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching this fragment after destruction.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
