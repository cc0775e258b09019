/*
 * Builds the share dialog's row of action buttons from a map of action-type keys to click
 * Runnables. setData copies the map and collects its keys. resetData sorts those keys and turns
 * each recognised key into a ShareData entry that holds an icon, a label resource and the mapped
 * Runnable, and setDataToView inflates one item view per entry. When setIsShare(true) was called
 * beforehand, only share-target keys are kept, regrouped by the ShareInfo install flags. A tap
 * first updates the tapped item (dismiss for delete, a label swap for the collect pair), then
 * posts its Runnable to a Handler created in initView.
 */
package com.in66.inchat.delegate.share.container;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.share.ShareDialog;
import com.in66.inchat.delegate.share.model.ShareInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareButtonContainer extends ShareDefaultContainer {

    /**
     * Set in initView, which the base constructor calls before this class's field initializers
     * run. This field, mLayoutInflater and mHandler must stay without initializers, or those
     * initializers would overwrite the values initView stored with null.
     */
    private LinearLayout mLinearLayout;

    private LayoutInflater mLayoutInflater;

    /**
     * Holds the last non-empty map given to setData, and getEvent reads each button's Runnable
     * from it. A key mapped to null still gets a button, but taps on it do nothing.
     */
    private Map<Integer, Runnable> mDataList = new HashMap<>();

    /**
     * Rebuilt from mDataList on every setData and sorted ascending in resetData, and that sorted
     * order is the button order within each group.
     */
    private List<Integer> keyList = new ArrayList<>();

    /**
     * Read only inside resetData, so setIsShare has to come before setData to affect the buttons.
     */
    private boolean mIsShare;

    /**
     * Invoked only when the delete item is tapped, before that item's Runnable is posted.
     */
    private OnDialogDismissListener mOnDismissListener;

    /**
     * Created on the thread that runs initView, and the no-argument Handler constructor needs that
     * thread to have a Looper. Every item Runnable is posted here, so it runs after the click
     * handler returns.
     */
    private Handler mHandler;

    /**
     * Constructing the container already inflates its views, because the base constructor calls
     * initView.
     */
    public ShareButtonContainer(Context context) {
        super(context);
    }

    public void setOnDismissListener(OnDialogDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Switches the root between VISIBLE and GONE. With GONE the row also gives up its layout
     * space.
     */
    @Override
    public void show() {
        mParentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mParentView.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        mHandler = new Handler();

        // Inflated with no parent, so layout_ attributes on the layout's root are dropped and the
        // parent that getView() is later added to decides its size.
        mParentView = mLayoutInflater.inflate(R.layout.share_dialog_content, null);
        // setDataToView adds every item to this row, so it has to be found here before any setData
        // call.
        mLinearLayout = (LinearLayout) mParentView.findViewById(R.id.ll_share_container);
    }

    @Override
    public void setListeners() {

    }

    /**
     * Has no visible effect until the next setData call with a non-empty map.
     */
    public void setIsShare(boolean isShare) {
        this.mIsShare = isShare;
    }

    /**
     * Null or empty input is ignored and leaves the current map and buttons in place. Otherwise
     * the map replaces the old one instead of merging with it: a second call holding only
     * TYPE_COPY leaves a single copy button.
     */
    public void setData(Map<Integer, Runnable> list) {
        if (list != null && !list.isEmpty()) {
            mDataList.clear();
            mDataList.putAll(list);
            keyList.clear();
            // HashMap iteration order is arbitrary, which is why resetData sorts these keys before
            // building entries.
            for (Map.Entry<Integer, Runnable> entry : mDataList.entrySet()) {
                keyList.add(entry.getKey());
            }
            resetData();
        }
    }

    /**
     * Picks the share-target grouping or the plain ascending order by mIsShare, builds the entry
     * list, and hands it to setDataToView.
     */
    private void resetData() {
        List<ShareData> dataList = new ArrayList<>();

        KeyComparator kc = new KeyComparator();
        Collections.sort(keyList, kc);
        if (mIsShare) {
            setShareButton(dataList, keyList);
        } else {
            getItemData(dataList, keyList);
        }
        setDataToView(dataList);
    }

    // Orders share targets: banana first, then installed apps, then uninstalled ones.
    private void setShareButton(List<ShareData> dataList, List<Integer> keyList) {
        List<Integer> keyBananaList = new ArrayList<>();
        List<Integer> keyInstalledList = new ArrayList<>();
        List<Integer> keyUninstalledList = new ArrayList<>();
        // Each key lands in at most one group and keeps its ascending position within it. Keys
        // with no case here, such as TYPE_FORWARD or TYPE_COPY, are dropped in share mode.
        // Example: with keys WECHAT, SINA and BANANA, and only isSinaInstalled true, the order
        // becomes BANANA, SINA, WECHAT.
        for (Integer key : keyList) {
            switch (key) {
                case ShareDialog.TYPE_SHARE_BANANA:
                    keyBananaList.add(ShareDialog.TYPE_SHARE_BANANA);
                    break;
                case ShareDialog.TYPE_SHARE_WECHAT:
                case ShareDialog.TYPE_SHARE_MOMENTS:
                    if (ShareInfo.isWeChatInstalled) {
                        keyInstalledList.add(key);
                    } else {
                        keyUninstalledList.add(key);
                    }
                    break;
                case ShareDialog.TYPE_SHARE_SINA:
                    if (ShareInfo.isSinaInstalled) {
                        keyInstalledList.add(key);
                    } else {
                        keyUninstalledList.add(key);
                    }
                    break;
                case ShareDialog.TYPE_SHARE_QQ:
                case ShareDialog.TYPE_SHARE_QZONE:
                    if (ShareInfo.isQQInstalled) {
                        keyInstalledList.add(key);
                    } else {
                        keyUninstalledList.add(key);
                    }
                    break;
            }
        }
        if (keyBananaList.size() > 0) {
            getItemData(dataList, keyBananaList);
        }
        getItemData(dataList, keyInstalledList);
        getItemData(dataList, keyUninstalledList);
    }

    /**
     * Appends entries to dataList in the given key order, so callers set placement by the order of
     * their calls. Keys outside the cases below add nothing and raise no error.
     */
    private void getItemData(List<ShareData> dataList, List<Integer> keyList) {
        if (keyList != null && !keyList.isEmpty()) {
            for (Integer key : keyList) {
                ShareData data = null;
                switch (key) {
                    case ShareDialog.TYPE_SHARE_BANANA:
                        data = getBananaData();
                        break;
                    case ShareDialog.TYPE_SHARE_SINA:
                        data = getSinaData();
                        break;
                    case ShareDialog.TYPE_SHARE_MOMENTS:
                        data = getMomentsData();
                        break;
                    case ShareDialog.TYPE_SHARE_WECHAT:
                        data = getWechatData();
                        break;
                    case ShareDialog.TYPE_SHARE_QQ:
                        data = getQQData();
                        break;
                    case ShareDialog.TYPE_SHARE_QZONE:
                        data = getQZoneData();
                        break;
                    case ShareDialog.TYPE_FORWARD:
                        data = getForwardData();
                        break;
                    case ShareDialog.TYPE_SAVE_LONG_PIC:
                        data = getSaveLongPicData();
                        break;
                    case ShareDialog.TYPE_PRIVACY:
                        data = getPrivacyData();
                        break;
                    case ShareDialog.TYPE_DELETE:
                        data = getDeleteData();
                        break;
                    case ShareDialog.TYPE_PRINT:
                        data = getPrintData();
                        break;
                    case ShareDialog.TYPE_EDIT:
                        data = getEditData();
                        break;
                    case ShareDialog.TYPE_SETTING:
                        data = getSettingData();
                        break;
                    case ShareDialog.TYPE_COPY:
                        data = getCopyData();
                        break;
                    case ShareDialog.TYPE_COLLECT:
                        data = getCollectData();
                        break;
                    case ShareDialog.TYPE_COLLECT_CANCEL:
                        data = getCollectCancelData();
                        break;
                    case ShareDialog.TYPE_REPORT:
                        data = getReportData();
                        break;
                    default:
                        break;
                }
                // Only unrecognised keys are skipped here. An entry whose Runnable is null is
                // still added and shown.
                if (data != null) {
                    dataList.add(data);
                }
            }
        }
    }

    /**
     * Replaces the row's children with one item view per entry. An empty list returns before
     * removeAllViews, so the buttons from the previous call stay on screen, for instance when
     * share mode drops every key.
     */
    private void setDataToView(List<ShareData> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            mLinearLayout.removeAllViews();
            for (final ShareData item : dataList) {
                // A fresh item view is inflated per entry, and the final loop variable lets each
                // click listener capture its own entry.
                View itemView = mLayoutInflater.inflate(R.layout.share_dialog_content_item, null);
                ImageView iVIcon = (ImageView) itemView.findViewById(R.id.iv_share_icon);
                TextView tVName = (TextView) itemView.findViewById(R.id.tv_share_name);
                tVName.setText(item.name);
                // The icon is set as a background so the selector drawables of the collect entries
                // follow the selected state toggled in handleItemStatus. setSelected on the item
                // view is passed down to its children.
                iVIcon.setBackgroundResource(item.icon);
                mLinearLayout.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Items whose Runnable is null ignore taps entirely, including the dismiss
                        // and the label swap in handleItemStatus.
                        if (item.event != null) {
                            handleItemStatus(item, view);
                            // The dismiss call and the label swap have already run by this point.
                            // Posting means the Runnable itself runs only after onClick returns.
                            mHandler.post(item.event);
                        }
                    }
                });
            }
        }
    }

    /**
     * Matches the item by the label resource id its builder set. Changing one of these string ids
     * in a builder needs the same change here, or the tap loses its special handling.
     */
    private void handleItemStatus(ShareData item, View view) {
        if (item.name == R.string.business_delete_button) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        } else if (item.name == R.string.business_collect_cancel_button) {
            // Flips the selected state and swaps the visible label. A collect-cancel item starts
            // unselected with the cancel text, shows the collect text after one tap, and shows the
            // cancel text again after a second tap. item.name never changes, so this branch keeps
            // matching on every tap.
            view.setSelected(!view.isSelected());
            TextView textView = (TextView) view.findViewById(R.id.tv_share_name);
            if (view.isSelected()) {
                textView.setText(R.string.business_collect_button);
            } else {
                textView.setText(R.string.business_collect_cancel_button);
            }
        } else if (item.name == R.string.business_collect_button) {
            // Mirror of the branch above: a collect item starts with the collect text and shows
            // the cancel text while selected.
            view.setSelected(!view.isSelected());
            TextView textView = (TextView) view.findViewById(R.id.tv_share_name);
            if (view.isSelected()) {
                textView.setText(R.string.business_collect_cancel_button);
            } else {
                textView.setText(R.string.business_collect_button);
            }
        }
    }

    /**
     * Each builder pairs a fixed icon and label with the Runnable that setData stored under its
     * type key, which may be null.
     */
    private ShareData getBananaData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_share_banana_icon);
        data.setName(R.string.bussiness_friend_share_banana);
        data.setEvent(getEvent(ShareDialog.TYPE_SHARE_BANANA));
        return data;
    }

    private ShareData getSinaData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_share_sina_icon);
        data.setName(R.string.bussiness_friend_share_sina);
        data.setEvent(getEvent(ShareDialog.TYPE_SHARE_SINA));
        return data;
    }

    private ShareData getMomentsData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_share_moments_icon);
        data.setName(R.string.bussiness_friend_share_circle);
        data.setEvent(getEvent(ShareDialog.TYPE_SHARE_MOMENTS));
        return data;
    }

    private ShareData getWechatData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_share_wechat_icon);
        data.setName(R.string.bussiness_friend_share_wechat);
        data.setEvent(getEvent(ShareDialog.TYPE_SHARE_WECHAT));
        return data;
    }

    private ShareData getQQData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_share_qq_icon);
        data.setName(R.string.bussiness_friend_share_qq);
        data.setEvent(getEvent(ShareDialog.TYPE_SHARE_QQ));
        return data;
    }

    private ShareData getQZoneData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_share_qzone_icon);
        data.setName(R.string.bussiness_friend_share_qqzone);
        data.setEvent(getEvent(ShareDialog.TYPE_SHARE_QZONE));
        return data;
    }

    private ShareData getForwardData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_forward_icon);
        data.setName(R.string.business_forward_button);
        data.setEvent(getEvent(ShareDialog.TYPE_FORWARD));
        return data;
    }

    private ShareData getCopyData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_copy_icon);
        data.setName(R.string.business_copy_button);
        data.setEvent(getEvent(ShareDialog.TYPE_COPY));
        return data;
    }

    private ShareData getPrivacyData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_privacy_icon);
        data.setName(R.string.business_privacy_button);
        data.setEvent(getEvent(ShareDialog.TYPE_PRIVACY));
        return data;
    }

    private ShareData getDeleteData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_delete_icon);
        data.setName(R.string.business_delete_button);
        data.setEvent(getEvent(ShareDialog.TYPE_DELETE));
        return data;
    }

    private ShareData getSaveLongPicData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_save_long_pic_icon);
        data.setName(R.string.business_save_long_pic_button);
        data.setEvent(getEvent(ShareDialog.TYPE_SAVE_LONG_PIC));
        return data;
    }

    private ShareData getSettingData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_setting_icon);
        data.setName(R.string.business_setting_button);
        data.setEvent(getEvent(ShareDialog.TYPE_SETTING));
        return data;
    }

    private ShareData getCollectData() {
        ShareData data = new ShareData();
        // Uses a selector drawable so the icon can reflect the selected state toggled in
        // handleItemStatus.
        data.setIcon(R.drawable.global_share_collect_selector);
        data.setName(R.string.business_collect_button);
        data.setEvent(getEvent(ShareDialog.TYPE_COLLECT));
        return data;
    }

    private ShareData getCollectCancelData() {
        ShareData data = new ShareData();
        // Also a selector drawable, for the same selected-state toggle as the collect entry.
        data.setIcon(R.drawable.global_share_collect_cancel_selector);
        data.setName(R.string.business_collect_cancel_button);
        data.setEvent(getEvent(ShareDialog.TYPE_COLLECT_CANCEL));
        return data;
    }

    private ShareData getReportData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_report_icon);
        data.setName(R.string.business_report_button);
        data.setEvent(getEvent(ShareDialog.TYPE_REPORT));
        return data;
    }

    private ShareData getPrintData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_print_icon);
        data.setName(R.string.business_print_button);
        data.setEvent(getEvent(ShareDialog.TYPE_PRINT));
        return data;
    }

    private ShareData getEditData() {
        ShareData data = new ShareData();
        data.setIcon(R.drawable.global_edit_icon);
        data.setName(R.string.business_edit_button);
        data.setEvent(getEvent(ShareDialog.TYPE_EDIT));
        return data;
    }

    /**
     * The int is boxed for the lookup. Returns null when the key is absent or mapped to null.
     */
    private Runnable getEvent(int type) {
        return mDataList.get(type);
    }

    /**
     * Display data for one button: a drawable resource id, a string resource id and the click
     * Runnable. The setters return this so calls can be chained.
     */
    private class ShareData {
        public int icon;
        public int name;
        public Runnable event;

        public ShareData setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public ShareData setName(int name) {
            this.name = name;
            return this;
        }

        public ShareData setEvent(Runnable event) {
            this.event = event;
            return this;
        }
    }

    /**
     * Receives onDismiss only from a tap on the delete item.
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }

    /**
     * Orders keys by ascending natural Integer order. A null key in the map would make the sort
     * throw NullPointerException.
     */
    private static class KeyComparator implements Comparator<Integer> {

        public int compare(Integer lhs, Integer rhs) {
            return lhs.compareTo(rhs);
        }
    }
}
