/*
 * Backs a RecyclerView that shows four fixed function entries followed by chat picture templates,
 * keeps one highlighted adapter position in mSeleted, and reports taps to a single listener.
 * Positions 0 to 3 come from mFunctionData and later positions map into mData, so every position
 * lookup goes through getitem. Tapping the type-4 entry opens its random panel and draws one
 * template from mRandomList, fetching a new batch from the server whenever that cache is empty; a
 * failed fetch falls back to reporting the entry itself. Clicks and template binds also post
 * analytics events keyed by the group or user session id.
 */
package com.in66.inchat.chat.widget.inputview;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.viewholder.AbstractViewHolder;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanServerChatTemplate;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.lib.constant.Constants;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class InputViewPicAdatper extends RecyclerView.Adapter {

    /**
     * Receives the tapped position and its template; the random draw reports position 0 and the
     * random fallback reports position 3, whatever row is on screen.
     */
    public interface AdaterListener {
        void onItemClick(int pos, BeanChatTemplate item);
    }

    // 实例数据
    private ArrayList<BeanChatTemplate> mData = new ArrayList<>();
    /**
     * Four placeholder function entries with attr.type 1 to 4, always rendered ahead of mData; the
     * constructor replaces this initial empty list.
     */
    private ArrayList<BeanChatTemplate> mFunctionData = new ArrayList<>();
    /**
     * Templates fetched for the random entry; each draw removes one, and a null or empty cache
     * triggers a new request.
     */
    private ArrayList<BeanChatTemplate> mRandomList;
    /**
     * Holds an adapter position, not an mData index. The -1 initializer runs before the
     * constructor body, and initFunctionData then sets 2, so a new adapter starts with the type-3
     * entry highlighted.
     */
    private int mSeleted = -1;
    private AdaterListener mListener;

    public int getmSeleted() {
        return mSeleted;
    }

    public InputViewPicAdatper() {
        mFunctionData = initFunctionData();
    }

    /**
     * @param mSeleted 从左边开始数已加载预设模板
     */
    public void setModelSeleted(int mSeleted) {
        // The argument is an mData index; -1 and indexes above mData.size() are ignored.
        if (mSeleted == -1 || mSeleted > mData.size()) {
            return;
        }
        // With no templates loaded, the selection falls back to the type-3 function entry at
        // position 2. mListener is used here without a null check, so setListener must be called
        // before any selection.
        if (mData.size() == 0) {
            this.mSeleted = 2;
            mListener.onItemClick(2, mFunctionData.get(2));
        } else {
            // Skips the function entries to turn the mData index into an adapter position: index 1
            // with four function entries selects position 5.
            this.mSeleted = mFunctionData.size() + mSeleted;
            mListener.onItemClick(this.mSeleted, mData.get(mSeleted));
        }
        // A full rebind is needed so the old row hides its cover and the new row shows it.
        notifyDataSetChanged();
    }

    public void setListener(AdaterListener listener) {
        mListener = listener;
    }

    /**
     * The list is kept by reference and mSeleted is left as it was, so the highlighted position
     * may now point at a different template.
     */
    public void setData(ArrayList<BeanChatTemplate> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 新的预设模板, 置于首位
     */
    public void addItemToFirst(BeanChatTemplate item) {
        // Matching by id keeps an already loaded template from being added twice; it is only
        // re-selected. Inserting into a three-template list puts the new one at index 0, adapter
        // position 4, and shifts the others down by one.
        int pos = findTemplate(item);
        if (pos == -1) {
            mData.add(0, item);
            setModelSeleted(0);
        } else {
            setModelSeleted(pos);
        }
    }

    /**
     * Linear search by id; entries whose id is null never match, and -1 means no match.
     */
    private int findTemplate(BeanChatTemplate item) {
        for (int i = 0; i < mData.size(); i++) {
            BeanChatTemplate template = mData.get(i);
            if (template.id != null && template.id.equals(item.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the same list the adapter renders, so changes a caller makes show up after the next
     * notify.
     */
    public ArrayList<BeanChatTemplate> getData() {
        return mData;
    }

    /**
     * Number of leading function entries, which callers can subtract from an adapter position to
     * get an mData index.
     */
    public int getFunctionSize() {
        return mFunctionData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The view type is a layout resource id, so it is inflated directly; getItemViewType only
        // returns the two ids handled below.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.inputview_item_function) {
            holder = new FunctionHolder(view);
        } else if (viewType == R.layout.inputview_item_emotion) {
            holder = new EmotionHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AbstractViewHolder viewHolder = ((AbstractViewHolder) holder);
        // Each holder decides its own rendering from the item and whether its position equals
        // mSeleted.
        viewHolder.bind(holder, position, getitem(position), getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return mFunctionData.size() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        BeanChatTemplate data = getitem(position);
        // attr.type 0 marks a loaded template; the function entries carry 1 to 4.
        return data.attr.type == 0 ? R.layout.inputview_item_emotion : R.layout.inputview_item_function;
    }

    private BeanChatTemplate getitem(int position) {
        // Position 6 with four function entries reads mData.get(2).
        return position < mFunctionData.size() ? mFunctionData.get(position)
                : mData.get(position - mFunctionData.size());
    }

    private ArrayList<BeanChatTemplate> initFunctionData() {
        ArrayList<BeanChatTemplate> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BeanChatTemplate template = new BeanChatTemplate();
            template.attr.type = i + 1; // 功能项类型依次为1到4
            list.add(template);
        }
        // Highlights the type-3 entry at position 2 as the default.
        mSeleted = 2;
        return list;
    }

    private void randomMode(RelativeLayout view) {
        // With nothing cached, a fetch is started; its success callback calls back into this
        // method to make the draw.
        if (mRandomList == null || mRandomList.size() == 0) {
            requestTemplate(view);
        } else {
            // Draws only while the panel is shown; when the fetch callback returns, the panel may
            // already have been hidden by a rebind.
            if (view.getVisibility() == View.VISIBLE) {
                int random = new Random().nextInt(mRandomList.size());
                BeanChatTemplate data = mRandomList.get(random);
                // Marks the drawn template as type 4 so the listener can tell it came from the
                // random entry.
                data.attr.type = 4;
                if (mListener != null) {
                    mListener.onItemClick(0, data);
                }
                ImageView iv = view.findViewById(R.id.inputview_item_function_random_bg);
                GlideApp.with(iv.getContext())
                        .load(ChatFunction.jointSourceUrl(iv.getContext(), data.thumb))
                        .into(iv);
                // Removing the drawn template means five fetched templates give five distinct
                // draws, and the sixth tap fetches again.
                mRandomList.remove(random);
            }
        }
    }

    private void requestTemplate(RelativeLayout view) {
        // The weak reference lets the request finish without holding the row's views; if they were
        // collected, both callbacks do nothing.
        final WeakReference<RelativeLayout> viewContainer = new WeakReference<>(view);

        ProgressBar progress = view.findViewById(R.id.inputview_item_function_random_progress);
        // The spinner stays until doSuccess or doRandomFail hides it.
        progress.setVisibility(View.VISIBLE);

        HttpLauncher httpLauncher = new HttpLauncher(view.getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API
                .API_COMIC_RANDOMTEMPLATE);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object response) {
                if (viewContainer.get() != null) {
                    RelativeLayout view = viewContainer.get();
                    ProgressBar progressBar = view.findViewById(R.id.inputview_item_function_random_progress);
                    progressBar.setVisibility(View.GONE);
                    BeanServerChatTemplate bean = (BeanServerChatTemplate) response;
                    // Only a successful response with at least one template fills the cache, and
                    // randomMode then draws from it at once.
                    if (bean.succ && bean.data != null && bean.data.size() > 0) {
                        mRandomList = (ArrayList<BeanChatTemplate>) bean.data;
                        randomMode(view);
                    } else {
                        // A server message is shown when present; the panel is reset in either
                        // case.
                        if (!TextUtils.isEmpty(bean.msg)) {
                            ToastUtil.showTextLong(view.getContext(), bean.msg);
                        }
                        doRandomFail(view);
                    }
                }
            }

            @Override
            public void doFailure(int code, String message) {
                if (viewContainer.get() != null) {
                    RelativeLayout view = viewContainer.get();
                    ToastUtil.showTextLong(view.getContext(), R.string.inputview_random_fail);
                    doRandomFail(view);
                }
            }
        });
        httpLauncher.excute(BeanServerChatTemplate.class);
    }

    /**
     * Hides the spinner, clears the drawn image and reports the type-4 entry at position 3, so the
     * listener gets the entry itself instead of a template.
     */
    private void doRandomFail(RelativeLayout view) {
        ProgressBar progress = view.findViewById(R.id.inputview_item_function_random_progress);
        progress.setVisibility(View.GONE);
        ImageView imageView = view.findViewById(R.id.inputview_item_function_random_bg);
        imageView.setImageDrawable(null);
        if (mListener != null) {
            mListener.onItemClick(3, mFunctionData.get(3));
        }
    }

    /**
     * Renders the four function entries and handles their taps by attr.type.
     */
    private class FunctionHolder extends AbstractViewHolder<FunctionHolder, BeanChatTemplate> {
        public ImageView mIv;
        public TextView mTv;
        public RelativeLayout mRvRandom;
        private View mCover;

        public FunctionHolder(View view) {
            super(view);
            mIv = view.findViewById(R.id.inputview_item_function_iv);
            mTv = view.findViewById(R.id.inputview_item_function_tv);
            mCover = view.findViewById(R.id.inputview_item_function_cover);
            mRvRandom = view.findViewById(R.id.inputview_item_function_random_ing);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // getLayoutPosition is -1 while a layout is pending, and such taps are
                    // ignored.
                    int pos = getLayoutPosition();
                    if (pos >= 0) {
                        int old = mSeleted;
                        BeanChatTemplate data = getitem(pos);
                        // The listener is told first, for every type, before the highlight
                        // changes.
                        if (InputViewPicAdatper.this.mListener != null) {
                            InputViewPicAdatper.this.mListener.onItemClick(pos, data);
                        }
                        // Types 1 and 2 only post analytics and leave the highlight where it was.
                        if (data.attr.type == 1) { // 预设
                            BuryPoint.TD.onEvent(itemView.getContext(), R.string.um_mobanbase_click);
                            ContentValues cv = new ContentValues();
                            // The session id goes under group_id in a group chat and under user_id
                            // otherwise.
                            if (GlobalObject.sIsGroup) {
                                cv.put("group_id", GlobalObject.sSessionId);
                            } else {
                                cv.put("user_id", GlobalObject.sSessionId);
                            }
                            BuryPoint.In.post(itemView.getContext(), R.string.um_mobanbase_click, cv);
                        } else if (data.attr.type == 2) { // 换脸
                            BuryPoint.TD.onEvent(itemView.getContext(), R.string.um_changeface_table_click);
                            ContentValues cv = new ContentValues();
                            if (GlobalObject.sIsGroup) {
                                cv.put("group_id", GlobalObject.sSessionId);
                            } else {
                                cv.put("user_id", GlobalObject.sSessionId);
                            }
                            BuryPoint.In.post(itemView.getContext(), R.string.um_changeface_table_click, cv);
                        } else if (data.attr.type == 3) { // 常规
                            // The type-3 entry takes the highlight.
                            mSeleted = pos;
                            BuryPoint.TD.onEvent(itemView.getContext(), R.string.um_normal_table_click);
                            ContentValues cv = new ContentValues();
                            if (GlobalObject.sIsGroup) {
                                cv.put("group_id", GlobalObject.sSessionId);
                            } else {
                                cv.put("user_id", GlobalObject.sSessionId);
                            }
                            BuryPoint.In.post(itemView.getContext(), R.string.um_normal_table_click, cv);
                        } else if (data.attr.type == 4) { // 随机
                            // Visibility is read before it is forced on, so a tap while the panel
                            // is already open posts the change event and a first tap posts the
                            // click event; both draw through randomMode, which needs the panel
                            // visible.
                            boolean isRandomVisiable = (mRvRandom.getVisibility() == View.VISIBLE);
                            mSeleted = pos;
                            mRvRandom.setVisibility(View.VISIBLE);
                            randomMode(mRvRandom);
                            if (isRandomVisiable) {
                                BuryPoint.TD.onEvent(itemView.getContext(), R.string.um_rand_table_change);
                                ContentValues cv = new ContentValues();
                                if (GlobalObject.sIsGroup) {
                                    cv.put("group_id", GlobalObject.sSessionId);
                                } else {
                                    cv.put("user_id", GlobalObject.sSessionId);
                                }
                                BuryPoint.In.post(itemView.getContext(), R.string.um_rand_table_change, cv);
                            } else {
                                BuryPoint.TD.onEvent(itemView.getContext(), R.string.um_rand_table_click);
                                ContentValues cv = new ContentValues();
                                if (GlobalObject.sIsGroup) {
                                    cv.put("group_id", GlobalObject.sSessionId);
                                } else {
                                    cv.put("user_id", GlobalObject.sSessionId);
                                }
                                BuryPoint.In.post(itemView.getContext(), R.string.um_rand_table_click, cv);
                            }
                        }
                        // The rebind moves the cover, and bind hides the random panel on any
                        // function row that is not selected.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void bind(FunctionHolder viewHolder, int position, BeanChatTemplate data, int viewType) {

            // Icon and label come only from attr.type; an entry with any other type keeps whatever
            // the reused holder showed last.
            if (data.attr.type == 1) { // 预设
                mIv.setImageResource(R.drawable.inputview_pic_model);
                mTv.setText(R.string.inputview_pic_model_text);
            } else if (data.attr.type == 2) { // 换脸
                mIv.setImageResource(R.drawable.inputview_pic_change_face);
                mTv.setText(R.string.inputview_pic_change_face_text);
            } else if (data.attr.type == 3) { // 常规
                mIv.setImageResource(R.drawable.inputview_pic_common);
                mTv.setText(R.string.inputview_pic_common_text);
            } else if (data.attr.type == 4) { // 随机
                mIv.setImageResource(R.drawable.inputview_pic_randon);
                mTv.setText(R.string.inputview_pic_randon_text);
            }

            // The cover follows mSeleted, so it moves to the new row after each full rebind.
            if (position == mSeleted) {
                mCover.setVisibility(View.VISIBLE);
            } else {
                mCover.setVisibility(View.GONE);
                // Selecting any other row closes the random panel here on the next rebind.
                if (mRvRandom.getVisibility() == View.VISIBLE) {
                    mRvRandom.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Renders a loaded template with its thumbnail and a check cover when selected.
     */
    private class EmotionHolder extends AbstractViewHolder<EmotionHolder, BeanChatTemplate> {
        public ImageView mIv;
        public View mCover;

        public EmotionHolder(View view) {
            super(view);
            mIv = view.findViewById(R.id.inputview_item_emotion_img);
            mCover = view.findViewById(R.id.inputview_item_emotion_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    int pos = getLayoutPosition();
                    if (pos >= 0) {
                        if (InputViewPicAdatper.this.mListener != null) {
                            InputViewPicAdatper.this.mListener.onItemClick(pos, getitem(pos));
                        }
                        // A template tap always takes the highlight, after the listener has been
                        // told.
                        mSeleted = pos;
                        notifyDataSetChanged();
                        if (getitem(pos) != null) {
                            BuryPoint.TD.onEvent(itemView.getContext(), R.string.um_chatdetail_moban_click);
                            ContentValues cv = new ContentValues();
                            if (GlobalObject.sIsGroup) {
                                cv.put("group_id", GlobalObject.sSessionId);
                            } else {
                                cv.put("user_id", GlobalObject.sSessionId);
                            }
                            // Template taps also post the template id as mb_id.
                            cv.put("mb_id", getitem(pos).id);
                            BuryPoint.In.post(itemView.getContext(), R.string.um_chatdetail_moban_click, cv);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(EmotionHolder viewHolder, int position, BeanChatTemplate data, int viewType) {
            if (position == mSeleted) {
                mCover.setVisibility(View.VISIBLE);
            } else {
                mCover.setVisibility(View.GONE);
            }
            // The thumbnail path is turned into a full URL by ChatFunction.jointSourceUrl, with a
            // placeholder until it loads.
            GlideApp.with(itemView.getContext())
                    .load(ChatFunction.jointSourceUrl(itemView.getContext(), data.thumb))
                    .placeholder(R.drawable.default_image_bg)
                    .into(mIv);
            // The exposure event is posted on every bind, so each notifyDataSetChanged, such as
            // the one after a click, posts it again for the visible templates.
            BuryPoint.TD.onEvent(R.string.um_moban_expos);
            ContentValues values = new ContentValues();
            if (GlobalObject.sIsGroup) {
                values.put("group_id", GlobalObject.sSessionId);
            } else {
                values.put("user_id", GlobalObject.sSessionId);
            }
            values.put("mb_id", data.id);
            BuryPoint.In.post(itemView.getContext(), R.string.um_moban_expos, values);
        }

    }

}
