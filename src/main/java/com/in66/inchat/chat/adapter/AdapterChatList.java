/*
 * Turns a conversation's ImMessage list into chat rows for a RecyclerView and keeps the list
 * ordered newest first: new messages are inserted at index 0 and older history is appended at the
 * end. Each incoming message goes through split(), which may add a one-time burn hint row, a topic
 * card row and a date bar row right after it, using the neighbouring message's createTime as the
 * reference time. getItemViewType folds message status, type and extra fields into a view type,
 * and onCreateBasicItemViewHolder maps that type to a layout and holder. removeData undoes split()
 * by removing the card and date rows that follow a message. The ItemsProvider methods expose bound
 * holders to the video visibility tracker.
 */
package com.in66.inchat.chat.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.viewholder.BaseViewHolder;
import com.in66.inchat.chat.adapter.viewholder.BurnHolder;
import com.in66.inchat.chat.adapter.viewholder.CitypartyViewHolder;
import com.in66.inchat.chat.adapter.viewholder.EmojiHolder;
import com.in66.inchat.chat.adapter.viewholder.HintHolder;
import com.in66.inchat.chat.adapter.viewholder.ImageHolder;
import com.in66.inchat.chat.adapter.viewholder.ModelHolder;
import com.in66.inchat.chat.adapter.viewholder.PeelListShareHolder;
import com.in66.inchat.chat.adapter.viewholder.PeelShareHolder;
import com.in66.inchat.chat.adapter.viewholder.PeelShareVoiceHolder;
import com.in66.inchat.chat.adapter.viewholder.RecommendFriendHolder;
import com.in66.inchat.chat.adapter.viewholder.SaveFootHolder;
import com.in66.inchat.chat.adapter.viewholder.TextHolder;
import com.in66.inchat.chat.adapter.viewholder.TopicHintHolder;
import com.in66.inchat.chat.adapter.viewholder.VoiceHolder;
import com.in66.inchat.chat.adapter.viewholder.ZanHolder;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表
 */
public class AdapterChatList extends DefaultRecyclerAdapterWithHeaderFooter<ImMessage> implements ItemsProvider{
    private Handler mHandler;
    public String mConverationId;

    public boolean mIsGroup;
    /**
     * Static, so one value is shared by every adapter instance and outlives any single chat
     * screen.
     */
    public static boolean sShowSelectBtn = false;
    private int mScreenWidth;

    private RecyclerView mRecyclerView;

    /**
     * Handler() binds to the calling thread's Looper, so the adapter must be built on a thread
     * that has one, normally the main thread.
     */
    public AdapterChatList(Context context, String sessionId, RecyclerView recyclerView) {
        super(context);
        mHandler = new Handler();
        mConverationId = sessionId;

        mScreenWidth = DisplayUtil.getScreenWidth(context);
        mRecyclerView = recyclerView;
    }

    @Override
    public boolean isUseHeader() {
        return false;
    }

    @Override
    public boolean isUseFooter() {
        return false;
    }

    /**
     * Field initializers run right after super(context) returns and before the constructor body,
     * so this line depends on mContext already being set by the superclass constructor.
     */
    private ActivityManager mActivityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

    /**
     * The checks run in priority order. A recalled message shows as a recall row whatever its
     * type, and a burn message is never remapped. Any message with a cartoon template id becomes a
     * model row. A topic hint splits into voice (feed type "2"), text with image (file path set)
     * or plain text. A peel share whose JSON peel_type is "2" becomes a voice share. The three
     * cityparty types share one row type. Positions past the list end and null entries yield 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() > position) {
            ImMessage messageBean = mDatas.get(position);
            if(messageBean != null){
                int type = messageBean.getType();
                if (messageBean.getStatus() == ConstantsIM.Value.MESSAGE_STATUS_RECALL) {
                    return ConstantsIM.Value.MESSAGE_TYPE_RECALL;
                }
                if (type == ConstantsIM.Value.MESSAGE_TYPE_BURN) {
                    return type;
                }
                if(!TextUtils.isEmpty(messageBean.getCartoonTemplateId())){
                    return ConstantsIM.Value.MESSAGE_TYPE_MODEL;
                }
                if (type == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT) {
                    if ("2".equals(messageBean.getFeedType())) {
                        return ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT_VOICE;
                    } else if (!TextUtils.isEmpty(messageBean.getFilePath())) {
                        return ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT_TEXT_IMAGE;
                    }
                    return ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT_TEXT;
                }
                if (type == ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE && !TextUtils.isEmpty(messageBean.getTopicPeel())) {
                    // The topic peel JSON is parsed on every call, and this method runs again for
                    // each bind.
                    DataPeelInfo peelInfo = (DataPeelInfo) JSONUtil.parseObjectForJsonString(messageBean.getTopicPeel() , DataPeelInfo.class);
                    if (peelInfo != null && "2".equals(peelInfo.peel_type)) {
                        return ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE_VOICE;
                    }
                }
                if (type == ConstantsIM.Value.MESSAGE_TYPE_CITYPARTY_ZAN || type == ConstantsIM.Value.MESSAGE_TYPE_CITYPARTY_COMMENT || type == ConstantsIM.Value.MESSAGE_TYPE_CITYPARTY_WANT_GO) {
                    return ConstantsIM.Value.MESSAGE_TYPE_CITYPARTY;
                }
                return type;
            }
        }

        return 0;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rholder, int position) {
        // The derived view type is recomputed here so the holder can tell sub-variants such as the
        // three topic hint layouts apart, since they share one holder class.
        int viewType = getItemViewType(position);
        ImMessage messageBean;
        messageBean = mDatas.get(position);

        // Every holder built by onCreateBasicItemViewHolder extends BaseViewHolder, so this cast
        // holds only while new view types keep that rule.
        BaseViewHolder holder = (BaseViewHolder) rholder;
        holder.setDirect(messageBean.getDirect());
        holder.bind(holder, position, messageBean, viewType);
    }



    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // The hint layout is the default, so any view type not matched below, including 0 and the
        // recall type, falls through to a HintHolder.
        int resId = R.layout.item_chat_msg_hint;
        RecyclerView.ViewHolder holder = null;
        if (viewType == ConstantsIM.Value.MESSAGE_TYPE_IMAGE || viewType == ConstantsIM.Value.MESSAGE_TYPE_LOCAL_IMGAGE) {
            resId = R.layout.item_chat_msg_photo;
            holder = new ImageHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_TEXT) {
            resId = R.layout.item_chat_msg_text;
            holder = new TextHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_MODEL) {
            resId = R.layout.item_chat_msg_model;
            holder = new ModelHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_EMOJI) {
            resId = R.layout.item_chat_msg_emoji;
            holder = new EmojiHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_AUDIO) {
            resId = R.layout.item_chat_msg_voice;
            holder = new VoiceHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_BURN) {
            resId = R.layout.item_chat_msg_brun;
            holder = new BurnHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_RECOMMEND) {
            resId = R.layout.item_chat_msg_recommendfriend;
            holder = new RecommendFriendHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_ZAN) {
            resId = R.layout.item_chat_msg_zan;
            holder = new ZanHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_SAVE_FOOT) {
            resId = R.layout.item_chat_msg_save_foot;
            holder = new SaveFootHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE) {
            resId = R.layout.item_chat_msg_peel_share;
            holder = new PeelShareHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE_VOICE) {
            resId = R.layout.item_chat_msg_peel_share_voice;
            holder = new PeelShareVoiceHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT_TEXT) {
            resId = R.layout.item_chat_msg_hint_topic_text;
            holder = new TopicHintHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT_TEXT_IMAGE) {
            resId = R.layout.item_chat_msg_hint_topic_text_with_image;
            holder = new TopicHintHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT_VOICE) {
            resId = R.layout.item_chat_msg_hint_topic_voice;
            holder = new TopicHintHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (viewType == ConstantsIM.Value.MESSAGE_TYPE_PEEL_LIST_SHARE) {
            resId = R.layout.item_chat_msg_peel_list_share;
            holder = new PeelListShareHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else if (ConstantsIM.Value.MESSAGE_TYPE_CITYPARTY == viewType) {
            resId = R.layout.item_chat_msg_cityparty;
            holder = new CitypartyViewHolder(LayoutInflater.from(mContext).inflate(resId, parent, false), this);
        } else {
            // Inflating with a null root means the layout's own root layout params are not
            // resolved against the RecyclerView.
            View contextView = LayoutInflater.from(mContext).inflate(resId, null);
            holder = new HintHolder(contextView, this);
        }

        return holder;
    }

    /**
     * Inserts one new message at the top. Example: if index 0 holds a message created at 1,000,000
     * and the new one is at 1,200,000, the difference of 200,000 exceeds 180000 and split() adds a
     * date bar row.
     */
    public void addData(ImMessage messageBean) {
        if (messageBean == null) {
            return;
        }
        long last = 0;
        // A topic card left at index 0 by addExtraData is dropped first, so the new message takes
        // the top and its time is compared with a real message rather than a card with no create
        // time.
        if (mDatas.size() > 0 && mDatas.get(0).getType() == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT) {
            mDatas.remove(0);
            notifyItemRemoved(0);
        }
        if (mDatas.size() > 0) {
            last = mDatas.get(0).getCreateTime();
        }

        List<ImMessage> lists = split(messageBean, last);

        mDatas.addAll(0, lists);
        notifyItemRangeInserted(0, lists.size());
    }

    /**
     * Expects the batch newest first. Each message is timed against the next entry in the batch,
     * and the last one against the current head of the list. The caller's list is cleared and
     * refilled with the expanded rows, so its contents change after the call.
     */
    public void addNewDatas(List list) {
        List<ImMessage> lists = new ArrayList<>();
        lists.addAll(list);
        list.clear();

        long lastTime;

        for (int i = 0; i < lists.size(); i++) {
            ImMessage message = lists.get(i);
            lastTime = 0;
            if (lists.size() > i + 1) {
                lastTime = lists.get(i + 1).getCreateTime();
            } else if (mDatas.size() > 0) {
                lastTime = mDatas.get(0).getCreateTime();
            }

            list.addAll(split(message, lastTime));
        }

        mDatas.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * Appends an older page at the end. A sent message that is neither recalled nor successful is
     * marked failed, so a send still pending in stored history shows as failed. The last message
     * of the batch is compared with 0, so it gets a date bar whenever its createTime exceeds
     * 180000.
     */
    public void addOldDatas(List list) {
        List<ImMessage> lists = new ArrayList<>();
        lists.addAll(list);
        list.clear();

        long lastTime;
        for (int i = 0; i < lists.size(); i++) {
            ImMessage message = lists.get(i);
            if (message.getDirect() == ConstantsIM.Value.MESSAGE_DIRECT_SEND) {
                if (message.getStatus() != ConstantsIM.Value.MESSAGE_STATUS_RECALL && message.getStatus() != ConstantsIM.Value.MESSAGE_STATUS_SUCCESS) {
                    message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_FAIL);
                }
            }
            lastTime = 0;
            if (lists.size() > i + 1) {
                lastTime = lists.get(i + 1).getCreateTime();
            }
            list.addAll(split(message, lastTime));
        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds a topic card row at the top with no create time. addData removes it again when the next
     * message arrives.
     */
    public void addExtraData( TopicPeelEntity msgBean ) {
        ImMessage messageBean = new ImMessage();
        messageBean.setType(ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT);
        messageBean.setFilePath(msgBean.imgUrl);
        messageBean.setMsgText(msgBean.content);
        messageBean.setTopicId(msgBean.id);
        messageBean.setFeedVoiceDuration(msgBean.feed_voice_duration);
        messageBean.setFeedType(msgBean.feed_type);
        messageBean.setFeedCommentId(msgBean.comment_id);
        messageBean.setProtocol(msgBean.protocol);

        mDatas.add(0, messageBean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list using the same expansion and failed-send marking as loading an older
     * page.
     */
    @Override
    public void resetDatas(List list) {
        mDatas.clear();
        addOldDatas(list);
    }

    /**
     * Rows are appended as given, with no split(), so no date or hint rows are added.
     */
    public void setScreenShotData(List list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes a message together with the rows split() placed after it. Example: at position 3
     * with a card at 4 and a date bar at 5, next ends at 5 and the removed range is 5 - 3 + 1 = 3
     * rows. With only a date bar, next is 4 and the range is 2.
     */
    public void removeData(int position) {
        if (position == -1 || position >= mDatas.size()) {
            return;
        }

        ImMessage data = mDatas.get(position);
        ImMessage data2 = null;
        ImMessage card = null;
        int next = position + 1;
        // split() may add a topic card (57) right after the message and adds its time bar (56)
        // last, so they sit right after the message. They are removed along with the message so
        // no orphan rows stay behind.
        if (next < mDatas.size() && mDatas.get(next).getType() == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT) {
            card = mDatas.get(next);
            next++;
        }
        if (next < mDatas.size()) {
            data2 = mDatas.get(next);
            if (data2.getType() != ConstantsIM.Value.MESSAGE_TYPE_DATE_HINT) {
                data2 = null;
            }
        }

        mDatas.remove(data);
        if (card != null) {
            mDatas.remove(card);
        }

        if (data2 == null && card == null) {
            notifyItemRemoved(position);
        } else {
            if (data2 != null) {
                mDatas.remove(data2);
            }
            notifyItemRangeRemoved(position, next - position + (data2 == null ? 0 : 1));    // 如果要删除时间条，要同时刷新
        }
    }

    // 将每条信息处理加前带日期的，后带提示
    private List<ImMessage> split(ImMessage messageBean, long lastTime) {
        List<ImMessage> lists = new ArrayList<>();
        lists.add(messageBean);
        LogUtil.e("split", " time:" + messageBean.getCreateTime() + " lastTime:" + lastTime + " minus:" + (messageBean.getCreateTime() - lastTime));
        if (messageBean.getType() != ConstantsIM.Value.MESSAGE_TYPE_DATE_HINT) {
            BeanGuideData infos = LoginPrefs.getInstance(mContext).getGuideData();
            // The hint is shown only the first time, because the flag is saved to LoginPrefs
            // before the row is built. The hint is also stored through the chat manager so it
            // persists with the conversation.
            if (messageBean.getType() == ConstantsIM.Value.MESSAGE_TYPE_BURN && messageBean.getDirect() == ConstantsIM.Value.MESSAGE_DIRECT_SEND && !infos.hasBurnHint) {
                infos.hasBurnHint = true;
                LoginPrefs.getInstance(mContext).setGuideData(infos);
                ImMessage message = new ImMessage();
                message.setMessageId(ChatFunction.createRequestId(messageBean.getFrom()));
                message.setLocalId(messageBean.getLocalId() + "hint");
                message.setConversationId(messageBean.getConversationId());
                message.setFrom(messageBean.getFrom());
                message.setTo(messageBean.getTo());
                message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_SUCCESS);
                // Created 100 earlier than the burn message, so it sorts just before it by time.
                message.setCreateTime(messageBean.getCreateTime() - 100);
                message.setType(ConstantsIM.Value.MESSAGE_TYPE_COMMON);
                message.setDirect(messageBean.getDirect());
                message.setMsgText(mContext.getResources().getString(R.string.chat_msg_burn_hint));
                lists.add(message);

                ImClient.getInstance().chatManager.addMessage(message);
            }

            // Because && binds tighter than ||, a message with post content always gets a card,
            // while a topic id alone adds one only when the message is not a ZAN type.
            if (!TextUtils.isEmpty(messageBean.getPostContent()) || !TextUtils.isEmpty(messageBean.getTopicId()) && messageBean.getType() != ConstantsIM.Value.MESSAGE_TYPE_ZAN) {
                ImMessage message = new ImMessage();
                message.setType(ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT);
                message.setDirect(messageBean.getDirect());
                message.setCreateTime(messageBean.getCreateTime());
                message.setFilePath(messageBean.getPostImageUrl());
                message.setMsgText(messageBean.getPostContent());
                message.setFeedCommentId(messageBean.getFeedCommentId());
                message.setFeedType(messageBean.getFeedType());
                message.setFeedVoiceDuration(messageBean.getFeedVoiceDuration());
                message.setTopicId(messageBean.getTopicId());
                message.setProtocol(messageBean.getProtocol());
                lists.add(message);
            }

            long time = messageBean.getCreateTime();
            // 180000 is compared in whatever unit createTime uses. A lastTime of 0 adds a date bar
            // whenever the message's own time exceeds 180000.
            if (time - lastTime > 180000L) {
                ImMessage message = new ImMessage();
                message.setType(ConstantsIM.Value.MESSAGE_TYPE_DATE_HINT);
                message.setDirect(messageBean.getDirect());
                message.setCreateTime(messageBean.getCreateTime());

                lists.add(message);
            }
        }

        return lists;
    }

    /**
     * Positions count from the end of mDatas, so position 0 is the oldest row.
     */
    public Object getLayoutItem(int position) {
        return mDatas.get(mDatas.size() - 1 - position);
    }

    /**
     * Returns null when the row is not laid out or its holder does not implement ListItem.
     */
    @Override
    public ListItem getListItem(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof ListItem ? (ListItem) holder: null;
    }

    @Override
    public int listItemSize() {
        return mDatas.size();
    }



    /**
     * Reports the system's low-memory flag from ActivityManager at the moment of the call.
     */
    public boolean checkMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(info);
        return info.lowMemory;
    }

}
