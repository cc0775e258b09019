/*
 * Shows one list that mixes contacts already on the service with phone contacts still to invite,
 * all held in a single mLists of plain objects. Contact friend items fill the front of the list.
 * One placeholder object follows them and renders as a title row, and invite items come after it.
 * lastContactFriendsIndex marks where the contact block ends, and both add methods splice new data
 * around that boundary. Friend rows can send an add-friend request and record the new friend in
 * the IM user store, while invite rows open a dialog and send an SMS invitation.
 */
package com.in66.inchat.find.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.in66.inchat.delegate.bean.BeanContactFriends;
import com.in66.inchat.delegate.bean.BeanInviteFriends;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.util.SMSUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.user.R;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.login.bean.banana.InitalContentBean;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class FindContactsAdapter extends RecyclerView.Adapter<FindContactsAdapter.BaseViewHolder> {
    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to pick a layout and a
     * holder.
     */
    private static final int TYPE_TITLE = 3;
    private static final int TYPE_CONTACTS_FRIEND = 1;
    private static final int TYPE_TO_INVITE_FRIEND = 2;
    private LayoutInflater mInflater;
    private List<Object> mLists;
    private Context mContext;
    /**
     * Number of contact friend items at the head of mLists, and also the index of the title
     * placeholder once it exists; both add methods and changeFriendStatus rely on contacts
     * occupying exactly indices 0 up to this value minus one.
     */
    private int lastContactFriendsIndex = 0;

    public FindContactsAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mLists = new ArrayList<Object>();
    }

    /**
     * With reset, the current contact block is dropped by removing index 0 that many times, then
     * the new items are inserted at the end of the contact block so they stay ahead of the title
     * and invite rows. Example: [c1, c2, c3, title, i1] with reset and two new items becomes
     * [title, i1], then [n1, n2, title, i1], with the index at 2; without reset the same two items
     * go in at index 3, giving five contacts.
     */
    public synchronized void addContactFriends(List<BeanContactFriends.BeanFriendItem> bean, boolean reset) {
        if (reset) {
            for (int i = 0; i < lastContactFriendsIndex; i++) {
                mLists.remove(0);
            }
            lastContactFriendsIndex = 0;
        }
        mLists.addAll(lastContactFriendsIndex, bean);

        lastContactFriendsIndex += bean.size();
        notifyDataSetChanged();
    }

    public synchronized void removeContactOp(String id) {
        changeFriendStatus(id, false);
    }

    public synchronized void addContactOp(String id) {
        changeFriendStatus(id, true);
    }

    /**
     * Only the contact block is searched, so invite items are never touched; every contact with a
     * matching id is updated, not just the first, and the whole list is redrawn even when nothing
     * matched.
     */
    private synchronized void changeFriendStatus(String id, boolean is_firend) {
        for (int i = 0; i < lastContactFriendsIndex; i++) {
            if (mLists.get(i) instanceof BeanContactFriends.BeanFriendItem) {
                BeanContactFriends.BeanFriendItem item = (BeanContactFriends.BeanFriendItem) mLists.get(i);
                if (item.id.equals(id)) {
                    item.is_friend = is_firend;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * With reset, the contact block and the one element after it are kept and everything beyond is
     * removed. Example: with lastContactFriendsIndex 2 and [c1, c2, title, i1, i2], index 3 is
     * removed twice, leaving [c1, c2, title]. Without reset, new items are simply appended at the
     * end.
     */
    public synchronized void addInviteFriendsData(List<BeanInviteFriends.BeanDataItem> bean, boolean reset) {
        //先清空 然后再延后面填充
        if (reset) {
            // The size is read before the loop because each removal shrinks the list; the loop
            // only counts removals and always removes at the same index, so later elements shift
            // into it.
            int size = mLists.size();
            for (int i = (lastContactFriendsIndex + 1); i < size; i++) {
                mLists.remove(lastContactFriendsIndex + 1);
            }
            // the title item sits right after the contact friends; add it only when missing
            if (mLists.size() <= lastContactFriendsIndex) {
                mLists.add(new Object());
            }
        }
        mLists.addAll(bean);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mLists.get(position) instanceof BeanContactFriends.BeanFriendItem ?
                TYPE_CONTACTS_FRIEND :
                mLists.get(position) instanceof BeanInviteFriends.BeanDataItem ?
                        TYPE_TO_INVITE_FRIEND :
                        TYPE_TITLE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        if (viewType == TYPE_TITLE) {
            View itemview = mInflater.inflate(R.layout.layout_find_contacts_title_item, parent, false);
            holder = new TitleViewHolder(itemview, mContext);
        } else if (viewType == TYPE_CONTACTS_FRIEND) {
            View itemview = mInflater.inflate(R.layout.layout_find_contacts_friend_item, parent, false);
            holder = new ContactsViewHolder(itemview, mContext);
        } else if (viewType == TYPE_TO_INVITE_FRIEND) {
            View itemview = mInflater.inflate(R.layout.layout_find_contacts_not_in_friend_item, parent, false);
            holder = new NotInFriendViewHolder(itemview, mContext);
        } else {
            throw new RuntimeException("Contacts Unknown Type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(mLists.get(position));
    }

    /**
     * Base for the three row holders: it keeps the context used for launching screens, toasts and
     * dialogs, and declares onBind for the row's element type.
     */
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        protected Context context;

        public abstract void onBind(T data);

        public BaseViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
        }
    }

    public static class ContactsViewHolder extends BaseViewHolder<BeanContactFriends.BeanFriendItem> {
        private final HeadView headview;
        private final TextView bname;
        private final TextView source_desc;
        private final TextView save;
        private final TextView saved;
        /**
         * Item most recently bound to this holder; the add-friend callback compares against it so
         * that a recycled holder now showing another contact does not get its buttons switched.
         */
        private BeanContactFriends.BeanFriendItem boundData;

        public ContactsViewHolder(View itemView, Context context) {
            super(itemView, context);

            headview = (HeadView) itemView.findViewById(R.id.contacts_headview);
            bname = (TextView) itemView.findViewById(R.id.contacts_banana_name);
            source_desc = (TextView) itemView.findViewById(R.id.contacts_source_desc);
            save = (TextView) itemView.findViewById(R.id.contacts_save_friend);
            saved = (TextView) itemView.findViewById(R.id.contacts_friend_saved);
        }

        @Override
        public void onBind(final BeanContactFriends.BeanFriendItem data) {
            boundData = data;
            headview.setHeadIcon(data.avatar);
            bname.setText(data.name);
            source_desc.setText(data.source_desc);
            if (data.is_friend) {
                save.setVisibility(View.GONE);
                saved.setVisibility(View.VISIBLE);
            } else {
                save.setVisibility(View.VISIBLE);
                saved.setVisibility(View.GONE);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAddFriend(data, "通讯录");
                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherFacade.User.launcherUserProfile(context, data.id);
                }
            });
        }

        private void handleAddFriend(final BeanContactFriends.BeanFriendItem data, String source) {
            // The button is disabled while the request runs to block repeat taps; it is enabled
            // again after a failed response or a request error, and stays disabled after success.
            save.setClickable(false);
            HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/add-friend");
            launcher.putParam("uid", data.id);
            launcher.putParam("source", source);
            launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object o) {
                    BaseBean bean = (BaseBean) o;
                    if (HttpUtil.isSucc(bean.code)) {
                        if (boundData == data) {
                            save.setVisibility(View.GONE);
                            saved.setVisibility(View.VISIBLE);
                        }
                        data.is_friend = true;

                        User user = ImClient.getInstance().userManager.getUser(data.id);
                        if (user == null) {
                            user = new User();
                            user.userId = data.id;
                            user.userName = data.name;
                            user.userType = "person";
                            user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                            List<String> list = new ArrayList<String>();
                            list.add(data.avatar);
                            user.urls = list;
                            ImClient.getInstance().userManager.insertUser(user);
                        } else {
                            user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                            ImClient.getInstance().userManager.updateUser(user);
                        }
                    } else {
                        // A non-success code shows the server message and allows another tap.
                        showToast("" + bean.msg);
                        save.setClickable(true);
                    }
                }

                @Override
                public void doFailure(int i, String s) {
                    showToast("code: " + i + " s: " + s);
                    save.setClickable(true);
                }
            });
            launcher.excute(BaseBean.class);
        }

        /**
         * Empty messages produce no toast.
         */
        private void showToast(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class NotInFriendViewHolder extends BaseViewHolder<BeanInviteFriends.BeanDataItem> {
        private TextView name;
        private TextView invate;

        public NotInFriendViewHolder(View itemView, Context context) {
            super(itemView, context);

            name = (TextView) itemView.findViewById(R.id.contacts_name);
            invate = (TextView) itemView.findViewById(R.id.contacts_invite_friend);

        }

        @Override
        public void onBind(final BeanInviteFriends.BeanDataItem data) {
            name.setText(data.real_name);

            invate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the initial data has no share info or no SMS entry, the tap does nothing.
                    // Otherwise the text is the SMS title followed by the URL, with the logged-in
                    // user's id as the from_uid query parameter.
                    InitalContentBean.ShareInfoBean share = LoginPrefs.getInstance(context).getInitialData().getShare_info();
                    if (share == null || share.getSms() == null) {
                        return;
                    }
                    String uid = LoginPrefs.getInstance(context).getLoginData().id;
                    final String invate = share.getSms().getTitle() + share.getSms().getUrl() + "?from_uid=" + uid;
                    final InAlertDialog dialog = DialogManager.createInAlertDialog(context);
                    dialog.setTitle(R.string.contacts_invite_title);
                    dialog.setMessage(invate);
                    dialog.setNegativeButton(R.string.contacts_invite_negative);
                    // Only the positive button sends: the SMS goes to this contact's mobile number
                    // with the same text shown in the dialog, and then the dialog is dismissed.
                    dialog.setPositiveButton(R.string.contacts_invite_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SMSUtil.getInstance(null).sendSMS(data.mobile, invate);
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Title rows are a static layout, so binding does nothing.
     */
    public static class TitleViewHolder extends BaseViewHolder<Object> {
        public TitleViewHolder(View itemView, Context context) {
            super(itemView, context);
        }

        @Override
        public void onBind(Object data) {
        }
    }

}
