/*
 * Loads the user's signed-up activities a page at a time into PublishActivityAdapter and returns
 * the tapped row to the caller through setResult. initView builds the list and the adapter,
 * installs the click and scroll listeners, then starts the first load. The scroll listener and the
 * request callbacks share two fields: mPage holds the next page to fetch, and mLoading blocks a
 * second request while one is running.
 */
package com.bellaza.app.cityparty.main.publish;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.adapter.PublishActivityAdapter;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.bean.publish.BeanPublishActivite;
import com.bellaza.lib.cityparty.delegate.constants.Constants;

/**
 * Picks the activity a post belongs to from the activities the user signed up for
 * (client/publish/activity, paged). The current one ("activity_id") is marked; the pick comes back
 * as "activity_id" and "activity_name" (no id when the first entry, "none", is picked).
 */
@Route(path = "/publish/PublishAddActActivity")
public class PublishAddActActivity extends BaseActivity {
    /**
     * Sent as per_page; a reply with fewer items than this is taken as the last page.
     */
    private static final int PER_PAGE = 20;
    private PublishActivityAdapter mAdapter;
    /**
     * Next page to request: 2 after a refresh, one higher after each full page, and 0 once a short
     * page shows the end. It starts at 1, but onScrolled requires mPage > 1, so paging begins only
     * after the first load succeeds.
     */
    private int mPage = 1;
    /**
     * Set before each request and cleared in both callbacks, so scroll events during a request
     * start no second one.
     */
    private boolean mLoading;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_publish_add_act;
    }

    @Override
    protected String getNavigationBarTitle() {
        return getString(R.string.publish_activity_hint);
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView rv = (RecyclerView) findViewById(R.id.publish_add_act_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The incoming activity_id goes to the adapter so it can mark the current choice.
        mAdapter = new PublishActivityAdapter(this, getIntent().getStringExtra("activity_id"));
        mAdapter.setOnItemClickListener(new PublishActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BeanPublishActivite.BeanDataPublishActivite act) {
                // The first row is matched by reference to getDatas().get(0); that row or a null
                // item returns RESULT_OK with no extras.
                Intent data = new Intent();
                // row 0 is the "no activity" entry
                if (act != null && act != mAdapter.getDatas().get(0)) {
                    data.putExtra("activity_id", act.act_id);
                    data.putExtra("activity_name", act.act_name);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only when all of these hold: the user scrolls down, the list cannot
                // scroll further, more pages remain (mPage > 1 excludes both the end value 0 and
                // the state before the first page arrives), and no request is running.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && mPage > 1 && !mLoading) {
                    load(false);
                }
            }
        });
        load(true);
    }

    private void load(final boolean refresh) {
        mLoading = true;
        HttpLauncher httpLauncher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "client/publish/activity");
        // A refresh always asks for page 1; otherwise the stored next page is requested.
        httpLauncher.putParam("page", String.valueOf(refresh ? 1 : mPage));
        httpLauncher.putParam("per_page", String.valueOf(PER_PAGE));
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                mLoading = false;
                BeanPublishActivite bean = (BeanPublishActivite) object;
                // A failed or empty reply leaves mPage unchanged, so the next scroll to the bottom
                // asks for the same page again.
                if (bean == null || !bean.succ || bean.data == null || bean.data.datas == null) {
                    return;
                }
                mAdapter.addItems(bean.data.datas, refresh);
                // Example: a refresh returning 20 items sets mPage to 2, page 2 with 20 items sets
                // it to 3, and page 3 with 7 items sets it to 0, which stops further loads.
                mPage = bean.data.datas.size() < PER_PAGE ? 0 : (refresh ? 2 : mPage + 1);
            }

            @Override
            public void doFailure(int code, String message) {
                // The flag is cleared here as well so that a later scroll can retry after the
                // error toast.
                mLoading = false;
                toastShort(message);
            }
        });
        httpLauncher.excute(BeanPublishActivite.class);
    }
}
