/*
 * Shows a friend list grouped under letter titles A to Z plus "#", with a header row linking to
 * the user search screen when the list is empty. doFilterData turns raw friends into one flat list
 * in which title rows are entries with only desc set, and getItemViewType tells them apart from
 * friends by their empty id. While it builds that list it records where each letter starts in
 * mSectionToPosition, which getPositionForSection returns to a section index. addDatas picks the
 * header's visibility from whether the incoming list is empty before passing the list on.
 */
package com.in66.inchat.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.find.activity.UCFindUserActivity;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表Adapter
 *
 */
public class ContactsListAdapter extends DefaultRecyclerAdapterWithHeaderFooter<BeanUserProfile.BeanUserInfo> implements SectionIndexer {
    /**
     * Row kinds for friends and letter titles; the header row gets Integer.MIN_VALUE from
     * getItemViewType instead.
     */
    private static final int TYPE_CONTACT = 2; // 通讯录列表项
    private static final int TYPE_TITLE = 1;

    private final Activity mActivity;
    /**
     * The last character, "#", collects friends whose initial matches no letter, and its index is
     * the last slot of mSectionToPosition.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    /**
     * For each section index, the position in the list returned by doFilterData where that section
     * starts; only doFilterData writes it.
     */
    private int[] mSectionToPosition = new int[mSections.length()];

    public ContactsListAdapter(Context context) {
        super(context);
        // The cast requires the context to be an Activity and fails at construction otherwise.
        mActivity = (Activity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View header = mInflater.inflate(R.layout.layout_contacts_list_item_head, parent, false);
        return new HeaderHolder(header);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        headerHolder.mTvFindFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(mActivity, UCFindUserActivity.class);
                Launcher.startActivity(mActivity, intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // When the header is shown it takes position 0, so later positions are shifted down by one
        // to find the data item.
        if (position == 0 && isUseHeader()) {
            return Integer.MIN_VALUE;
        }

        int itemPosition = position - (isUseHeader() ? 1 : 0);
        BeanUserProfile.BeanUserInfo userInfo = getItem(itemPosition);

        if (!TextUtils.isEmpty(userInfo.id)) {
            return TYPE_CONTACT;
        } else {
            return TYPE_TITLE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View v = mInflater.inflate(R.layout.layout_contacts_list_item_title, parent, false);
            return new BaseTitleHolder(v);
        } else if (viewType == TYPE_CONTACT) {
            View v = mInflater.inflate(R.layout.layout_contacts_list_item_contact, parent, false);
            return new BaseContentHolder(v);
        } else {
            return new BaseTitleHolder(new View(mContext));
        }
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        BeanUserProfile.BeanUserInfo userInfo = getItem(position);
        if (holder instanceof BaseTitleHolder) {
            TextView tvIndex = (TextView) holder.itemView;
            tvIndex.setText(userInfo.desc);
        } else if (holder instanceof BaseContentHolder) {
            BaseContentHolder contactHolder = (BaseContentHolder) holder;
            if (contactHolder != null) {
                final BeanUserProfile.BeanUserInfo data = getItem(position);
                contactHolder.avatar.setHeadIcon(data.avatar);

                // Shows the alias the IM user manager returns for this id, with the name passed as
                // the fallback.
                String nameTmp = ImClient.getInstance().userManager.getAliasName(data.id, data.name);
                contactHolder.name.setText(nameTmp);

                contactHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mOnItemClickListener != null) {
                            // The position is captured at bind time, so a tap reports the position
                            // the row had when it was last bound.
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void addDatas(List<BeanUserProfile.BeanUserInfo> datas) {
        // An empty list turns the header on, so the link to find friends is the only row shown;
        // any non-empty list hides it.
        if (datas.isEmpty()) {
            setIsUserHeader(true);
        } else {
            setIsUserHeader(false);
        }
        super.addDatas(datas);
    }

    /**
     * Goes through the letters A to Z in order and moves each friend whose short pinyin of alias
     * plus name begins with that letter into that letter's section. Matched friends are removed
     * from friendFromDb itself, so the caller's list ends up holding only unmatched friends, which
     * go under "#". Example: two friends starting with A and one with C give [title A, A1, A2,
     * title C, C1], and sections A, B and C map to 0, 3 and 3.
     */
    public List<BeanUserProfile.BeanUserInfo> doFilterData(List<BeanUserProfile.BeanUserInfo> friendFromDb) {
        List<BeanUserProfile.BeanUserInfo> data = new ArrayList<BeanUserProfile.BeanUserInfo>();

        if (friendFromDb != null) {
            ArrayList<BeanUserProfile.BeanUserInfo> infos = new ArrayList<BeanUserProfile.BeanUserInfo>();
            // Looping over this copy lets matches be removed from friendFromDb without disturbing
            // the loop.
            infos.addAll(friendFromDb);

            for (int i = 0; i < mSections.length() - 1; i++) {//总计 0 - 25 (A-Z)
                List<BeanUserProfile.BeanUserInfo> sectionData = new ArrayList<BeanUserProfile.BeanUserInfo>();

                for (BeanUserProfile.BeanUserInfo userInfo : infos) { // 每一个好友
                    String pinyin = null;//全部转化为拼音
                    // If the conversion fails, pinyin stays null and the friend matches no letter,
                    // so it ends up under "#".
                    try {
                        pinyin = PinyinHelper.getShortPinyin(userInfo.alias + userInfo.name);
                    } catch (PinyinException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(pinyin)) {
                        // Upper-casing lets lower-case pinyin initials match the upper-case
                        // section letters.
                        if (pinyin.toUpperCase().charAt(0) == mSections.charAt(i)) {//某个好友匹配了一种A-Z
                            sectionData.add(userInfo);
                            friendFromDb.remove(userInfo);
                        }
                    }
                }

                // Written even for an empty section, so jumping to an empty letter lands where the
                // next section starts.
                mSectionToPosition[i] = data.size();
                if (!sectionData.isEmpty()) {
                    // 一个section的头
                    addTitleData(data, mSections.charAt(i) + "");
                    // 填充该section
                    data.addAll(sectionData);
                }
            }

            // The "#" slot is written only when unmatched friends remain.
            if (friendFromDb.size() > 0) {
                // 剩下的尾巴， 为不识别的字符
                mSectionToPosition[mSections.length() - 1] = data.size();
                addTitleData(data, "#");
                data.addAll(friendFromDb);
            }
        }
        return data;
    }

    /**
     * The letter goes in desc, which onBindBasicItemView shows as the title row's text.
     */
    private void addTitleData(List<BeanUserProfile.BeanUserInfo> data, String desc) {
        BeanUserProfile.BeanUserInfo titleData = new BeanUserProfile.BeanUserInfo();
        titleData.desc = desc;
        data.add(titleData);
    }

    @Override
    public Object[] getSections() {
        // Labels are the single characters of mSections, in the same order as the slots of
        // mSectionToPosition.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int sec) {
        // Section indexes outside the range fall back to position 0.
        if (sec >= 0 && sec < mSections.length()) {
            return mSectionToPosition[sec];
        } else {
            return 0;
        }
    }

    /**
     * Returns true only when both strings are non-null and equal.
     */
    public boolean match(String filter, String filteName) {
        if (filter == null)
            return false;

        if (filteName == null)
            return false;

        if (filteName.length() > filter.length())
            return false;

        return filter.equals(filteName);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView mTvFindFriend;

        public HeaderHolder(View itemView) {
            super(itemView);

            mTvFindFriend = (TextView) itemView.findViewById(R.id.tv_goto_find);
        }
    }

    static class BaseTitleHolder extends RecyclerView.ViewHolder {
        public BaseTitleHolder(View itemView) {
            super(itemView);
        }
    }

    static class BaseContentHolder extends RecyclerView.ViewHolder {
        private HeadView avatar;
        private TextView name;

        public BaseContentHolder(View itemView) {
            super(itemView);

            avatar = (HeadView) itemView.findViewById(R.id.item_avatar);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
