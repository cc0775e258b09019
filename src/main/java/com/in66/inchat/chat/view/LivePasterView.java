/*
 * Shows a live-room sticker panel as a four-column grid and turns a tap into a prepared sticker
 * that is handed to a listener. The grid starts with a built-in close entry at slot 0, then gets
 * the templates parsed from an asset JSON file, after which a default sticker is requested. For
 * any other slot, StickerManager2 path checks decide between using an unpacked folder, unpacking a
 * zip or downloading one. Each item's statusLocal tracks its progress: it is set to downloading,
 * then complete or init when the async callback returns, and the adapter is redrawn after each
 * change. Tapping the area outside the grid posts a HideLivePasterEvent(true) on the EventBus.
 */
package com.in66.inchat.chat.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.PasterAdapter;
import com.in66.inchat.chat.event.HideLivePasterEvent;
import com.in66.inchat.delegate.sticker.manager.StickerManager2;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateLocal;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemote;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemoteList;
import com.bellaza.imageprocessor.sticker.impl.StickerConvert;
import com.bellaza.imageprocessor.sticker.interfaces.ILocalDataListener;
import com.bellaza.imageprocessor.sticker.interfaces.IPreparedListener;
import com.bellaza.infashion.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 直播间贴纸
 *
 */

public class LivePasterView extends FrameLayout {
    /**
     * Panel height in dp, converted to pixels by DisplayUtil.dip2px in getRealHeightPx.
     */
    private static final int sRealHeight = 200;
    private final int gridColumnCount = 4;
    /**
     * Asset file parsed by StickerManager2 both to fill the grid in initData and to re-check a
     * local sticker in unzip.
     */
    private final String mJsonName = "templates.json";

    private Activity mActivity;
    private View mVOther;
    private RecyclerView mRvPaster;
    private PasterAdapter mAdapter;

    private OnPasterItemClickListener mPasterItemClickListener;
    private OnPasterFetchedListener mPasterFetchedListener;
    /**
     * Read when getDefaultSticker calls back inside initData, which runs from the constructor; a
     * listener set after that callback has fired receives nothing.
     */
    private DefaultPasterFetchedListener mDefaultPasterFetchedListener;

    private OnPasterNewListener mPasterNewListener;


    public LivePasterView(final Context context) {
        this(context,null);
    }

    public LivePasterView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePasterView(final Context context, final AttributeSet attrs,final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, otherwise this cast throws ClassCastException while the
        // view is being constructed.
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        // Inflates with this view as root, so the layout's children are attached to this
        // FrameLayout and the two lookups below find them.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_layout_paster, this);
        mVOther = view.findViewById(R.id.v_live_paster_other);
        mRvPaster = (RecyclerView) view.findViewById(R.id.camera_paster_list);
        initView();
    }

    private void initView() {
        mVOther.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                EventBus.getDefault().post(new HideLivePasterEvent(true));
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), gridColumnCount);
        mRvPaster.setLayoutManager(gridLayoutManager);
        mAdapter = new PasterAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.OnItemClickListener() {
            @Override
            public void onHeaderViewClick() {
            }

            @Override
            public void onFooterViewClick() {
            }

            @Override
            public void onItemClick(final int position) {

                // Tapping the already selected sticker does nothing, so it is not converted again
                // and listeners get no duplicate callback.
                if (mAdapter.getSelectedPos() == position) {
                    return;
                }
                // Position 0 is the close entry that initData adds first; it is marked
                // CODE_NO_EFFECT, selected, and reported as a null sticker, and the click listener
                // is not told about it.
                if (position == 0) {
                    mAdapter.getItem(position).statusLocal = BeanStickerTemplateRemote.CODE_NO_EFFECT;
                    mAdapter.setSelection(position);
                    if (mPasterFetchedListener != null) {
                        mPasterFetchedListener.onPasterFetched(null, position);
                    }
                } else {
                    BeanStickerTemplateRemote item = mAdapter.getItem(position);

                    // The zip path is built from the item's source and url, so repeated taps on
                    // one sticker check the same file.
                    String zipPath = StickerManager2.generateStickerZipPathExt(String.valueOf(item.from), String.valueOf(item.url));
                    // Local stickers skip the download even when no zip exists on disk and go
                    // straight to the unzip-or-use check.
                    if (StickerManager2.fileIsExists(zipPath) || item.from == BeanStickerTemplateRemote.FROM_LOCAL) {
                        String unzipPath = StickerManager2.generateStickerUnZipPathExt(String.valueOf(item.from), String.valueOf(item.url));
                        // An existing unpacked folder means the sticker is ready to select and
                        // convert now; unzip only updates the item's status and neither selects
                        // nor applies the sticker.
                        if (StickerManager2.fileIsExists(unzipPath)) {
                            using(item, position, unzipPath);
                        } else {
                            unzip(item, zipPath, unzipPath);
                        }
                    } else {
                        download(item, position, zipPath);
                    }
                    // Runs right after the use, unzip or download call has been started, before
                    // any of their async callbacks have reported.
                    if (mPasterItemClickListener != null) {
                        mPasterItemClickListener.onPasterItemClicked(position);
                    }
                }
            }
        });
        mRvPaster.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        List<BeanStickerTemplateRemote> datas = new ArrayList<>();

        BeanStickerTemplateRemote closeBean = new BeanStickerTemplateRemote();
        closeBean.statusLocal = BeanStickerTemplateRemote.CODE_COMPLETE;
        closeBean.cover = "file:///android_asset/camera_paster_close.png";
        // Must stay at index 0 because onItemClick treats position 0 as "no sticker".
        datas.add(0, closeBean);
        mAdapter.addDatas(datas);
        StickerManager2.getInstance().parseFromAssets(mJsonName, new ILocalDataListener() {
            @Override
            public void onLocalDataFetched(final boolean isSuccess, final BeanStickerTemplateRemoteList info) {
                // If parsing fails or returns no templates, the grid keeps only the close entry
                // and no default sticker is requested.
                if (isSuccess && info != null && info.templates != null && info.templates.size() > 0) {
                    int size = info.templates.size();
                    for (int i = 0; i < size; i++) {
                        // Asset templates ship with the app, so each is marked complete before
                        // being appended after the close entry.
                        info.templates.get(i).statusLocal = BeanStickerTemplateRemote.CODE_COMPLETE;
                    }
                    mAdapter.addDatas(info.templates);
                    // 加载默认的贴纸
                    StickerManager2.getInstance().getDefaultSticker(0, new StickerConvert() {
                        @Override
                        public void convertTo(final BeanStickerTemplateLocal beanStickerTemplateLocal) {
                            if (mDefaultPasterFetchedListener != null) {
                                mDefaultPasterFetchedListener.onDefaultPasterFetched(beanStickerTemplateLocal);
                            }
                        }
                    });
                }
            }
        });

    }

    public int getRealHeightPx() {
        return DisplayUtil.dip2px(mActivity, sRealHeight);
    }

    public void getPasterLive(final String plids, final int pasterSize) {
    }

    /**
     * Changes only the highlighted cell; no sticker is fetched and no listener is called.
     */
    public void setDataSelection(final int pos) {
        if (mAdapter != null) {
            mAdapter.setSelection(pos);
        }
    }

    public void setDefaultPasterFetchedListener(final DefaultPasterFetchedListener listener) {
        mDefaultPasterFetchedListener = listener;
    }

    /**
     * Marks the cell selected at once, then reports the converted sticker with its position when
     * convertRemoteToLocal calls back.
     */
    private void using(BeanStickerTemplateRemote item, final int position, String unzipPath) {

        mAdapter.setSelection(position);
        StickerManager2.getInstance().convertRemoteToLocal(item, unzipPath, new StickerConvert() {
            @Override
            public void convertTo(final BeanStickerTemplateLocal beanStickerTemplateLocal) {
                if (mPasterFetchedListener != null) {
                    mPasterFetchedListener.onPasterFetched(beanStickerTemplateLocal, position);
                }
            }
        });
    }

    /**
     * Shows the item as downloading, then either unpacks a server zip or re-parses the asset list
     * for a local sticker; both branches end with CODE_COMPLETE on success or CODE_INIT otherwise,
     * followed by a redraw.
     */
    private void unzip(final BeanStickerTemplateRemote item, final String zipPath, final String unzipPath) {

        item.statusLocal = BeanStickerTemplateRemote.CODE_DOWNLOADING;
        mAdapter.notifyDataSetChanged();
        if (item.from == BeanStickerTemplateRemote.FROM_SERVER) {
            StickerManager2.getInstance().unzip(zipPath, unzipPath, new IPreparedListener() {
                @Override
                public void onDownloaded(final int result) {
                }

                @Override
                public void onZipped(final int result) {
                    // Any exception thrown while updating or redrawing is printed and swallowed,
                    // so it never escapes the unzip callback.
                    try {
                        if (result == StickerManager2.CODE_UNZIP_SUCCESS) {
                            item.statusLocal = BeanStickerTemplateRemote.CODE_COMPLETE;
                        } else {
                            item.statusLocal = BeanStickerTemplateRemote.CODE_INIT;
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            StickerManager2.getInstance().parseFromAssets(mJsonName, new ILocalDataListener() {
                @Override
                public void onLocalDataFetched(final boolean isSuccess, final BeanStickerTemplateRemoteList info) {
                    // A local sticker counts as ready only if the parse succeeds and the unpacked
                    // folder now exists; the parsed list itself is not used.
                    if (isSuccess && StickerManager2.fileIsExists(unzipPath)) {
                        item.statusLocal = BeanStickerTemplateRemote.CODE_COMPLETE;
                    } else {
                        item.statusLocal = BeanStickerTemplateRemote.CODE_INIT;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void download(final BeanStickerTemplateRemote item, final int position, final String zipPath) {
        // The item is looked up again by position here and in the callback, so the adapter's list
        // must not change order between the tap and the callback.
        BeanStickerTemplateRemote info = mAdapter.getItem(position);
        info.statusLocal = BeanStickerTemplateRemote.CODE_DOWNLOADING;
        mAdapter.notifyDataSetChanged();
        StickerManager2.getInstance().downloadZip(item.url, String.valueOf(item.id), zipPath, new IPreparedListener() {
            @Override
            public void onDownloaded(final int result) {
            }

            @Override
            public void onZipped(final int result) {
                // Only onZipped changes the status; onDownloaded is ignored, so the cell shows
                // downloading until the unpack step reports a result.
                if (result == StickerManager2.CODE_UNZIP_SUCCESS) {
                    mAdapter.getItem(position).statusLocal = BeanStickerTemplateRemote.CODE_COMPLETE;
                } else {
                    mAdapter.getItem(position).statusLocal = BeanStickerTemplateRemote.CODE_INIT;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 贴纸点击事件
     *
     */
    public interface OnPasterItemClickListener {
        /**
         * 第position个贴纸被点击了
         * @param postion 第几个贴纸
         */
        void onPasterItemClicked(int postion);
    }

    public void setPasterItemClickListener(final OnPasterItemClickListener listener) {
        mPasterItemClickListener = listener;
    }

    /**
     * 贴纸选择之后获得的数据回调
     *
     */
    public interface OnPasterFetchedListener {
        /**
         *
         * @param beanStickerTemplateLocal 抽象出来的贴纸类
         * @param position 对应的贴纸索引
         */
        void onPasterFetched(BeanStickerTemplateLocal beanStickerTemplateLocal, int position);
    }

    /**
     * This listener receives null for the close entry at position 0 and a converted sticker for
     * any other slot.
     */
    public void setPasterFetchedListener(final OnPasterFetchedListener listener) {
        mPasterFetchedListener = listener;
    }

    /**
     * 拉取默认贴纸数据
     */
    public interface DefaultPasterFetchedListener {
        /**
         * 默认贴纸数据拉取完毕回调
         * @param beanStickerTemplateLocal 拉取到的默认贴纸数据
         */
        void onDefaultPasterFetched(BeanStickerTemplateLocal beanStickerTemplateLocal);
    }

    public void setOnPasterNewListener(OnPasterNewListener listener){
        mPasterNewListener = listener;
    }

    public interface OnPasterNewListener {
        /**
         * 是否有新贴纸
         * @param flag 是否
         */
        void hasNew(boolean flag);
    }
}
