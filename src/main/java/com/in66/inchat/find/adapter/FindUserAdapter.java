/*
 * Feeds the find-people screen's RecyclerView with a header row and then list rows built from
 * BeanFriends.Data. The header holds entry points to search, group chat creation, radar, QR scan,
 * phone contacts and the user's own code. The hosting activity passed to the constructor is kept
 * and used by the header clicks to start screens, and two of those clicks cast it further to
 * UCFindUserActivity to call back into it. getItemViewType maps each data row to a title or
 * contact view type, onCreateBasicItemViewHolder inflates the matching layout, and
 * onBindBasicItemView fills only friend rows. showEmpty toggles an empty-state block inside the
 * header and rebinds the list so the change shows.
 */
package com.in66.inchat.find.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.find.activity.UCContactsActivity;
import com.in66.inchat.find.activity.UCFindRadarActivity;
import com.in66.inchat.find.activity.UCFindUserActivity;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.user.R;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

public class FindUserAdapter<T extends BaseActivity> extends BaseLoadingAdapter<BeanFriends.Data> {
    /**
     * View type for data rows whose type is -1, shown with the title layout; it is also the
     * starting value in getItemViewType.
     */
    private static final int TYPE_TITLE = 1;
    /**
     * View type for every data row whose type is not -1, shown with the contact layout.
     */
    private static final int TYPE_CONTACT = 2;

    /**
     * Host activity cast from the constructor's context; header clicks start activities from it,
     * and the search and empty-state clicks cast it again to UCFindUserActivity.
     */
    private T mActivity;
    /**
     * Whether the header shows its empty-state block; it is read on every header bind.
     */
    private boolean mShowEmpty;

    public FindUserAdapter(Context context) {
        super(context);
        // The context must be a BaseActivity, and the search and empty-state clicks further
        // require it to be a UCFindUserActivity.
        mActivity = (T) context;
    }

    public void showEmpty(boolean showEmpty) {
        mShowEmpty = showEmpty;
        // Rebinding makes onBindHeaderView apply the new flag to both the empty block's visibility
        // and its click listener.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_find_item_user_header, parent, false);
        return new HeaderHolder(itemView);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        HeaderHolder headerHolder = (HeaderHolder) holder;

        // Listeners are assigned again on every bind, so a rebind after showEmpty replaces them
        // rather than stacking new ones.
        if (headerHolder != null) {
            headerHolder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Each handler first reports the click to the GrowingIO agent, then records
                    // its own BuryPoint event before navigating.
                    VdsAgent.onClick(this, v);
                    // Opening the search page is delegated to the host, which must be a
                    // UCFindUserActivity at this point.
                    BuryPoint.ALL.post(R.string.um_findperson_search);
                    ((UCFindUserActivity) mActivity).openSearchPage();
                }
            });

            headerHolder.group.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BuryPoint.TD.onEvent(R.string.um_findperson_start_allchat);
                    BuryPoint.In.post(R.string.um_findperson_start_allchat);

                    LauncherFacade.Find.launchGroupChatCreate(mActivity, null, "group");
                }
            });

            headerHolder.rader.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BuryPoint.ALL.post(R.string.um_findperson_facetoface_addfriend);

                    // Radar is started directly as an activity on the host rather than through
                    // LauncherFacade or RouteManager.
                    mActivity.startActivity(new Intent(mActivity, UCFindRadarActivity.class));

                    BuryPoint.TD.onEvent(R.string.um_leida_click);
                    BuryPoint.In.post(mActivity, R.string.um_leida_click);

                }
            });

            headerHolder.scan.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BuryPoint.ALL.post(R.string.um_findperson_sao);

                    RouteManager.QrCode.routeQrScanActivity(mActivity);
                }
            });

            headerHolder.contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    BuryPoint.ALL.post(R.string.um_findperson_find_mobile);
                    mActivity.startActivity(new Intent(mActivity, UCContactsActivity.class));
                }
            });

            // The label is the localized prefix followed by the logged-in user's number from
            // LoginPrefs, and it is read again on each bind.
            headerHolder.myScanCode.setText(holder.itemView.getContext().getString(R.string.my_in_code) + LoginPrefs.getInstance(holder.itemView.getContext()).getLoginData().number);
            headerHolder.empty.setVisibility(mShowEmpty ? View.VISIBLE : View.GONE);
            // When the block is hidden, the listener is set to null, so a hidden block keeps no
            // handler from an earlier bind; the handler calls goToTopic on the host.
            headerHolder.emptyText.setOnClickListener(mShowEmpty ? new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ((UCFindUserActivity) mActivity).goToTopic();
                }
            } : null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows start as TYPE_TITLE and switch to TYPE_CONTACT unless their type is -1.
        int type = TYPE_TITLE;
        // Header and footer get Integer.MIN_VALUE and MIN_VALUE + 1, values far from 1 and 2, so
        // they never clash with the row types.
        if (position == 0 && isUseHeader()) {
            type = Integer.MIN_VALUE;
        } else if (position == getItemCount() - 1 && isUseFooter()) {
            type = Integer.MIN_VALUE + 1;
        } else {
            // With a header, positions shift by one: position 3 reads data item 2, while without a
            // header it reads item 3.
            BeanFriends.Data data = getItem(position - (isUseHeader() ? 1 : 0));
            if (data.type != -1) {
                type = TYPE_CONTACT;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new Holder(mInflater.inflate(R.layout.layout_find_item_title, parent, false));
        } else if (viewType == TYPE_CONTACT) {
            return new Holder(mInflater.inflate(R.layout.layout_find_item_contact, parent, false));
        } else {
            // Any other view type gets a blank View, so its Holder's view lookups find nothing and
            // its fields stay null.
            return new Holder(new View(mContext));
        }
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        Holder localHolder = (Holder) holder;
        if (localHolder != null) {
            final BeanFriends.Data data = getItem(position);
            // Only rows with type 0 get an avatar, a name, a description and a click handler.
            if (data.type == 0) {
                localHolder.avatar.setHeadIcon(data.avatar);
                // The shown name comes from the IM user manager's alias lookup, given the row's id
                // and its server name.
                localHolder.name.setText(ImClient.getInstance().userManager.getAliasName(data.id, data.name));
                // Both branches set visibility because holders are recycled; without the GONE
                // branch, a description from an earlier row would stay visible.
                if (!TextUtils.isEmpty(data.source_desc)) {
                    localHolder.desc.setVisibility(View.VISIBLE);
                    localHolder.desc.setText(data.source_desc);
                } else {
                    localHolder.desc.setVisibility(View.GONE);
                }

                localHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The analytics payload carries the clicked user's id under the key
                        // user_id.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("user_id", data.id);
                        BuryPoint.In.post(mActivity, R.string.um_findperson_friend_click, contentValues);
                        BuryPoint.TD.onEvent(R.string.um_findperson_friend_click);

                        LauncherFacade.User.launcherUserProfile(mContext, data.id);
                    }
                });
            }
        }
    }

    /**
     * Holds the header's views, looked up once per holder; the my-code click is wired here once
     * per holder and opens the user's QR code page.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        private View search;
        private View group;
        private View rader;
        private View scan;
        private View contacts;
        private View empty;
        private View emptyText;
        private TextView myScanCode;

        public HeaderHolder(final View itemView) {
            super(itemView);

            search = itemView.findViewById(R.id.transition_common_search_bar);
            group = itemView.findViewById(R.id.find_header_group);
            rader = itemView.findViewById(R.id.find_header_rader);
            scan = itemView.findViewById(R.id.find_header_scan);
            empty = itemView.findViewById(R.id.find_header_empty);
            emptyText = itemView.findViewById(R.id.find_header_empty_goto);
            contacts = itemView.findViewById(R.id.find_header_contacts);
            myScanCode = (TextView) itemView.findViewById(R.id.find_header_my_scane_code);
            myScanCode.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LauncherFacade.User.launcherUserQrCode(itemView.getContext());
                }
            });
        }
    }

    /**
     * Shared by every data row type; fields stay null where the inflated view has no view with a
     * matching id.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private HeadView avatar;
        private TextView name;
        private TextView desc;

        public Holder(View itemView) {
            super(itemView);

            avatar = (HeadView) itemView.findViewById(R.id.item_avatar);
            name = (TextView) itemView.findViewById(R.id.item_name);
            desc = (TextView) itemView.findViewById(R.id.item_desc);
        }
    }

}
