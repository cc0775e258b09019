/*
 * Shows the chat templates of one type as rows in a vertical RecyclerView, with pull-down reload
 * and pull-up paging. setTemplateType must be called before the view is created, because it
 * supplies the inflation context, the type and the preview handed to the adapter. A reload starts
 * from onResume or setUserVisibleHint when the fragment is visible and the adapter is empty.
 * requestTemplateListReset first fetches banner and rank rows for types flagged show_special, then
 * chains to requestTemplateList. requestTemplateList pages through the regular list using
 * mCurrentPage and mLastId and packs items into rows of three, or four for special types. Both
 * callbacks discard a response whose type is no longer mCurrentTemplateType.
 */
package com.in66.inchat.chat.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.TemplateListAdapter;
import com.in66.inchat.chat.adapter.TemplateListAdapter.TemplateListAdapterDataModel;
import com.in66.inchat.chat.bean.BeanServerChatTemplateList;
import com.in66.inchat.chat.bean.BeanServerChatTemplateSpecialList;
import com.in66.inchat.chat.bean.BeanServerChatTemplateSpecialList.ChatSpecialTemplate;
import com.in66.inchat.chat.bean.BeanServerChatTemplateType.ChatTemplateType;
import com.in66.inchat.chat.container.TemplateListPreviewFramLayout;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateListTypeFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    /**
     * Next page to request: reset to 1 on each full reload and incremented once per successful
     * non-empty page.
     */
    private int mCurrentPage = 1;

    /**
     * Used to inflate the layout, so it must be set through setTemplateType before the view is
     * created.
     */
    private Context mContext;

    private ChatTemplateType mTemplateType;
    private TemplateListAdapter mAdapter;
    private SwipeRefreshLayoutIn mRefreshLayout;

    private LinearLayoutManager mLayoutManager;

    /**
     * Id of the last template placed into a row, sent as last_id with the next page; it is cleared
     * only by a pull-down refresh.
     */
    private String mLastId;

    /**
     * Set at the end of initView; requestTemplateListReset returns early until then, because the
     * adapter and refresh layout do not yet exist.
     */
    private boolean mIsinit;

    private TemplateListPreviewFramLayout mPreview;

    /**
     * Responses are compared against this by identity; a response for any other type object is
     * dropped.
     */
    private ChatTemplateType mCurrentTemplateType;

    /**
     * Used to post reloads so they run after the current lifecycle callback has returned.
     */
    private Handler mHandler = new Handler();

    /**
     * Created lazily by requestTemplateListReset; the callbacks of both requests hide its loading
     * dialog.
     */
    private ShowSthUtil mShowSthUtil;

    /**
     * Calls the adapter's onDestrory while the views still exist, before the base class tears them
     * down.
     */
    @Override
    public void onDestroyView() {
        mAdapter.onDestrory();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is shown yet, so returning to a filled page keeps its rows and
        // position.
        if (mAdapter.getItemCount() == 0 && getUserVisibleHint()) {
            // requestTemplateListReset rechecks initialisation and visibility when the posted task
            // runs.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    requestTemplateListReset(mTemplateType);
                }

            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mAdapter != null && mAdapter.getItemCount() == 0 && isVisibleToUser) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    requestTemplateListReset(mTemplateType);
                }

            });
        }
    }

    @Override
    protected View infalteFragment(ViewGroup container) {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_template_list_type, container, false);
    }

    @Override
    protected void initView() {
        mRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.refresh_template_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.template_list_rv);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TemplateListAdapter(getActivity(), mPreview);
        mRecyclerView.setAdapter(mAdapter);

        initListener();
        mIsinit = true;
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {

            @Override
            public void onRefresh(int direction) {
                // 1: pulled down to reload, 2: pulled up to load the next page
                if (direction == SwipeRefreshLayoutIn.TOP) {
                    mRefreshLayout.setRefreshingDownAble(true);
                    // Clearing mLastId restarts paging from the top; requestTemplateListReset
                    // resets mCurrentPage to 1.
                    mLastId = null;
                    requestTemplateListReset(mCurrentTemplateType);
                } else if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    // Fetches the next page with the current mCurrentPage and mLastId, without the
                    // special rows or the loading dialog.
                    requestTemplateList(mCurrentTemplateType);
                }
            }

        });
    }

    /**
     * Both type fields get the same object, so if this is called again with another type,
     * responses still pending for the old type are discarded.
     */
    public void setTemplateType(Context context, ChatTemplateType templateType, TemplateListPreviewFramLayout preview) {
        mContext = context;
        mTemplateType = templateType;
        mCurrentTemplateType = mTemplateType;
        mPreview = preview;

    }

    /**
     * Full reload from page 1 behind a loading dialog; it does nothing if the type is null, the
     * view is not initialised or the fragment is hidden.
     */
    private void requestTemplateListReset(final ChatTemplateType templateType) {
        if (templateType == null || !mIsinit || !getUserVisibleHint()) {
            return;
        }
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(getActivity());
        }
        mShowSthUtil.showLoadingDialog();
        mCurrentPage = 1;
        // show_special counts as set for either "1" or "true"; the loading dialog then stays up
        // until requestTemplateList's callback hides it.
        if ("1".equals(templateType.show_special) || "true".equals(templateType.show_special)) {
            HttpLauncher task = new HttpLauncher(getActivity(), HttpCore.METHOD_GET, Constants.Link.HOST,
                    "api/v130/comic/special-template-list");
            task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

                @Override
                public void doSuccess(Object object) {
                    if (getActivity() == null || mCurrentTemplateType != templateType) {
                        return;
                    }
                    BeanServerChatTemplateSpecialList bean = (BeanServerChatTemplateSpecialList) object;
                    if (HttpUtil.isSucc(bean.code)) {
                        if (bean.data != null) {
                            List<TemplateListAdapterDataModel> list = new ArrayList<>();
                            // Entries whose type is neither banner nor rank, or whose detail is
                            // null, add no rows.
                            for (ChatSpecialTemplate data : bean.data) {
                                // A banner puts all of its detail items into one row.
                                if ("banner".equals(data.type) && data.detail != null) {
                                    TemplateListAdapterDataModel model = new TemplateListAdapterDataModel();
                                    model.type = data.type;
                                    model.data.addAll(data.detail);
                                    list.add(model);
                                }
                                // A rank adds a title row, then rows of two. Example: 5 items give
                                // title, [0,1], [2,3], then [4] from the odd-size check.
                                if ("rank".equals(data.type) && data.detail != null) {

                                    TemplateListAdapterDataModel itemModel = new TemplateListAdapterDataModel();
                                    itemModel.type = "title";
                                    itemModel.title = data.title;
                                    list.add(itemModel);

                                    int size = data.detail.size();
                                    int two = 2;
                                    for (int i = 0; i < size / two; i++) {
                                        TemplateListAdapterDataModel model = new TemplateListAdapterDataModel();
                                        model.type = data.type;
                                        model.data.add(data.detail.get(i * two));
                                        model.data.add(data.detail.get(i * two + 1));
                                        list.add(model);
                                    }
                                    if (size % two != 0) {
                                        TemplateListAdapterDataModel model = new TemplateListAdapterDataModel();
                                        model.type = data.type;
                                        model.data.add(data.detail.get(size - 1));
                                        list.add(model);
                                    }

                                }
                            }

                            // The old rows are cleared only once the special response arrives, so
                            // they stay visible while it loads.
                            mAdapter.clearData();
                            mAdapter.addSpecialItems(list);
                        }
                        // Chained even when data is null. mCurrentPage is 1 here, but the type is
                        // special, so the list callback does not clear these rows.
                        requestTemplateList(templateType);
                    } else {
                        // On an error code requestTemplateList is not called, so the dialog and
                        // both refresh indicators are stopped here.
                        mShowSthUtil.hideLoadingDialog();
                        mRefreshLayout.setRefreshingDown(false);
                        mRefreshLayout.setRefreshingUp(false);
                        if (!TextUtils.isEmpty(bean.msg)) {
                            ToastUtil.showTextShort(getContext(), bean.msg);
                        }
                    }
                }

                @Override
                public void doFailure(int code, String reponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Unlike the regular list's failure path, no message is shown here.
                    mShowSthUtil.hideLoadingDialog();
                    mRefreshLayout.setRefreshingDown(false);
                    mRefreshLayout.setRefreshingUp(false);
                }
            });
            task.excute(BeanServerChatTemplateSpecialList.class);
        } else {
            // Non-special types skip the special request; the list callback clears the adapter
            // because mCurrentPage is 1.
            requestTemplateList(templateType);
        }
    }

    /**
     * Fetches one page for the type, keyed by type_id, page and last_id, and appends it as rows of
     * equal width.
     */
    private void requestTemplateList(final ChatTemplateType templateType) {
        HttpLauncher task = new HttpLauncher(getActivity(), HttpCore.METHOD_GET, Constants.Link.HOST,
                "api/v130/comic/template-list");
        task.putParam("type_id", templateType.id);
        task.putParam("page", mCurrentPage + "");
        task.putParam("last_id", mLastId);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                if (getActivity() == null) {
                    return;
                }
                // Indicators and dialog are stopped before the type check, so they end even when
                // the response is discarded.
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                mShowSthUtil.hideLoadingDialog();
                if (mCurrentTemplateType != templateType) {
                    return;
                }
                // Only regular types clear on page 1; special types were cleared in
                // requestTemplateListReset, and clearing here would remove their banner and rank
                // rows.
                if (!"1".equals(templateType.show_special)
                        && !"true".equals(templateType.show_special)
                        && mCurrentPage == 1) {
                    mAdapter.clearData();
                }
                BeanServerChatTemplateList bean = (BeanServerChatTemplateList) object;
                if (HttpUtil.isSucc(bean.code)) {
                    // An empty or missing detail list adds nothing and leaves mCurrentPage
                    // unchanged, so the next pull-up asks for the same page again.
                    if (bean.data != null && bean.data.detail != null && bean.data.detail.size() > 0) {
                        ChatSpecialTemplate data = bean.data;
                        int three = 3;
                        int four = 4;
                        int imageCountInLine = three;
                        // data.type records the row width, so that only a row of the same width is
                        // ever topped up.
                        data.type = "three";
                        if ("1".equals(templateType.show_special) || "true".equals(templateType.show_special)) {
                            imageCountInLine = four;
                            data.type = "four";
                        }
                        // Fill up the last row already shown before building new rows
                        TemplateListAdapter.TemplateListAdapterDataModel last = mAdapter.getLastItem();
                        // Title, banner and rank rows never match a width type, so they are never
                        // topped up. Example: last row holds 2 of 3 and 5 items arrive; 1 moves
                        // in, leaving 4 to pack.
                        if (last != null && data.type.equals(last.type)) {
                            int need = imageCountInLine - last.data.size();
                            for (int i = 0; i < need; i++) {
                                if (data.detail.size() > 0) {
                                    last.data.add(data.detail.get(0));
                                    mLastId = data.detail.get(0).id;
                                    data.detail.remove(0);
                                }
                            }
                        }
                        int size = data.detail.size();
                        List<TemplateListAdapter.TemplateListAdapterDataModel> list = new ArrayList<>();
                        // The section title row is added only with the first page.
                        if (mCurrentPage == 1 && !TextUtils.isEmpty(data.title)) {
                            TemplateListAdapterDataModel itemModel = new TemplateListAdapterDataModel();
                            itemModel.type = "title";
                            itemModel.title = data.title;
                            list.add(itemModel);
                        }
                        // Full rows first. Example: 7 items at four per row give one row
                        // [0,1,2,3]; the tail row takes [4,5,6].
                        for (int i = 0; i < size / imageCountInLine; i++) {
                            TemplateListAdapter.TemplateListAdapterDataModel model = new TemplateListAdapter.TemplateListAdapterDataModel();
                            model.type = data.type;
                            for (int j = 0; j < imageCountInLine; j++) {
                                model.data.add(data.detail.get(i * imageCountInLine + j));
                            }
                            list.add(model);
                        }
                        // The tail row takes leftovers in order. Example: size 8,
                        // three per row gives rows [0,1,2] and [3,4,5], then a tail of [6,7].
                        if (size % imageCountInLine != 0) {
                            TemplateListAdapter.TemplateListAdapterDataModel model = new TemplateListAdapter.TemplateListAdapterDataModel();
                            model.type = data.type;
                            for (int i = 0; i < size % imageCountInLine; i++) {
                                model.data.add(data.detail.get(size - size % imageCountInLine + i));
                            }
                            list.add(model);
                        }
                        mCurrentPage++;
                        // If topping up used every item, size is 0 and mLastId keeps the id of the
                        // last item used in the top-up, while mCurrentPage has still advanced.
                        if (data.detail != null && data.detail.size() > 0) {
                            // size was taken after the top-up, so index size - 1 is the final
                            // remaining item, the last one placed in a new row.
                            mLastId = data.detail.get(size - 1).id;
                        }
                        mAdapter.addItems(list, false);
                    }
                } else if (!TextUtils.isEmpty(bean.msg)) {
                    ToastUtil.showTextShort(getContext(), bean.msg);
                }
            }

            @Override
            public void doFailure(int code, String reponse) {
                if (getActivity() == null) {
                    return;
                }
                mShowSthUtil.hideLoadingDialog();
                ToastUtil.showTextShort(getContext(), getString(R.string.change_face_get_face_template_list_error));
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
            }
        });
        task.excute(BeanServerChatTemplateList.class);
    }

}
