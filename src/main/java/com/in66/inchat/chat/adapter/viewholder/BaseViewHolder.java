/*
 * Provides the shared base for chat-list item holders. The constructor looks up the common avatar,
 * name, selection, failure and progress views, and wires the long-press menu, resend-on-failure
 * and selection toggles. Subclasses call handleCommonView during binding to lay out the left or
 * right side from mDirect. The long-press menu dispatches to doRecall, doModel and doSave, which
 * send a recall message through ImClient, save a comic template over HTTP, or switch the whole
 * list into selection mode through the static AdapterChatList.sShowSelectBtn flag. The remaining
 * helpers null-check their views and hide them on empty input, so layouts lacking some views still
 * bind.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.event.ChatAdapterEvent;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.chat.function.ChatHelper;
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.chat.view.BananaProgressView;
import com.in66.inchat.delegate.abstractclass.AbstractViewHolder;
import com.in66.inchat.delegate.bean.BeanImResponse;
import com.in66.inchat.delegate.chattemplate.ChatTemplateManager;
import com.in66.inchat.delegate.chattemplate.bean.BeanServerChatTemplateSingle;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ImReponseEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.bellaza.imageprocessor.utils.BitmapTools;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.security.MessageDigest;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天界面列表消息ViewHolder基类
 */
public abstract class BaseViewHolder extends AbstractViewHolder<BaseViewHolder, ImMessage> {

    /**
     * The owning adapter. Its getDatas list is indexed by this holder's layout position for every
     * click and menu action, and the adapter is refreshed after resend, recall and save.
     */
    protected AdapterChatList adapter;
    public TextView mTvName;
    public TextView mTvNameRight;
    public HeadView mIvHead;
    public HeadView mIvHeadRight;
    public ImageView mIvSelect;
    private RelativeLayout mRvCover;
    public ImageView mIvFailHint;
    private RelativeLayout mRvContent;
    public BananaProgressView mProgressView;
    /**
     * Set through setDirect before binding. isSelf compares it to 1, and that decides which head,
     * name and menu items appear.
     */
    public int mDirect; //0：left、1：right

    public BaseViewHolder(View itemView, AdapterChatList adapter) {
        super(itemView);

        this.adapter = adapter;

        // Any of these lookups may return null for item layouts that lack the view, which is why
        // the helpers below check for null before use.
        mTvName = (TextView) itemView.findViewById(R.id.tv_item_chat_msg_name);
        mTvNameRight = (TextView) itemView.findViewById(R.id.tv_item_chat_msg_name_right);
        mIvHead = (HeadView) itemView.findViewById(R.id.iv_item_chat_msg_head);
        mIvHeadRight = (HeadView) itemView.findViewById(R.id.iv_item_chat_msg_head_right);

        if (null != mIvHead) {
            mIvHead.setHeadIconBorderColor(Color.WHITE);
            // Gives the avatar a white ring 2 dp wide, converted to pixels for the screen density,
            // e.g. 6 px at density 3.
            mIvHead.setHeadIconBorderWidth(DisplayUtil.dip2px(itemView.getContext(), 2));
        }
        if (null != mIvHeadRight) {
            mIvHeadRight.setHeadIconBorderColor(Color.WHITE);
            mIvHeadRight.setHeadIconBorderWidth(DisplayUtil.dip2px(itemView.getContext(), 2));
        }
        mIvSelect = (ImageView) itemView.findViewById(R.id.item_chat_msg_iv_select);
        mRvCover = (RelativeLayout) itemView.findViewById(R.id.item_chat_msg_rl_cover);
        mIvFailHint = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_fail_hint);
        mRvContent = (RelativeLayout) itemView.findViewById(R.id.item_chat_msg_rv_content);
        mProgressView = (BananaProgressView) itemView.findViewById(R.id.item_chat_msg_progress);
        // A long press anywhere on the item opens the message menu. True is returned regardless of
        // showMenu's result, so the press is always consumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v);
                return true;
            }
        });
        setViewOnClick(mIvFailHint, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final List<ImMessage> list = adapter.getDatas();
                // The position is read at click time rather than captured at bind time, so a
                // recycled holder acts on the message it currently shows. The range check drops
                // clicks while the position is negative or past the end of the list.
                final int pos = getLayoutPosition();

                if (pos >= 0 && pos < list.size()) {
                    final ImMessage message = list.get(pos);

                    final InAlertDialog inAlertDialog = new InAlertDialog(v.getContext());
                    inAlertDialog.setMessage(R.string.chat_resend_message);
                    inAlertDialog.setNegativeButton(R.string.chat_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inAlertDialog.dismiss();
                        }
                    });
                    inAlertDialog.setPositiveButton(R.string.chat_resend, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inAlertDialog.dismiss();

                            // The resend path runs only when the view sits inside a ChatActivity.
                            // The failed message is handed to resendMessage first and only
                            // afterwards removed from the list and the database, so the activity
                            // still receives the original object.
                            if (mIvFailHint.getContext() instanceof ChatActivity) {
                                // 重发消息
                                ((ChatActivity) mIvFailHint.getContext()).resendMessage(message);
                                list.remove(message);

                                // 删除数据库消息
                                ImClient.getInstance().chatManager.deleteMessage(message);

                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    inAlertDialog.show();
                }
            }
        });
        setViewOnClick(mIvSelect, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final List<ImMessage> list = adapter.getDatas();
                final int pos = getLayoutPosition();

                if (pos >= 0 && pos < list.size()) {
                    final ImMessage message = list.get(pos);

                    // The toggled view state is written into the message as 1 or 0, which
                    // handleCommonView reads back when the item is bound again, so the choice
                    // survives scrolling.
                    mIvSelect.setSelected(!mIvSelect.isSelected());
                    message.setSelectStatus(mIvSelect.isSelected() ? 1 : 0);

                    if (mIvSelect.isSelected()) {                               // 选中消息状态
                        BuryPoint.TD.onEvent(mIvSelect.getContext(), R.string.um_save_record_select);

                        // 聊天类型
                        ContentValues cv = new ContentValues();
                        // Analytics fire only on selecting, not on deselecting. The key is
                        // group_id for group chats and user_id otherwise, and both carry the
                        // current session id.
                        cv.put(GlobalObject.sIsGroup ? "group_id" : "user_id", GlobalObject.sSessionId);
                        // 聊天记录
                        BuryPoint.In.post(mIvSelect.getContext(), R.string.um_save_record_select, cv);
                    }
                }
            }
        });
    }

    /**
     * Shows a popup menu over the long-pressed item with recall, save-template and save-record
     * actions, after logging template analytics. Date hints, topic hints and already-recalled
     * messages get no menu. The method returns false in every case, and the long-press listener
     * ignores the value.
     */
    protected boolean showMenu(View v) {
        // 得到对应的消息
        final int pos = getLayoutPosition();
        if (pos >= 0 && pos < adapter.getDatas().size()) {
            // 被长按的消息
            final ImMessage imMessage = adapter.getDatas().get(pos);
            if (!TextUtils.isEmpty(imMessage.getCartoonTemplateId())) {
                // 长按漫画消息
                BuryPoint.TD.onEvent(R.string.um_long_click_moban_record);

                ContentValues values = new ContentValues();
                String uid = imMessage.getFrom();
                // The uid logged is the other party: the recipient for own messages, the sender
                // otherwise. The model and save handlers repeat the same rule.
                if (isSelf()) {
                    uid = imMessage.getTo();
                }
                values.put("user_id", uid);
                values.put("mb_id", imMessage.getCartoonTemplateId());
                values.put("msg_id", imMessage.getMessageId());
                BuryPoint.In.post(itemView.getContext(), R.string.um_long_click_moban_record, values);
            }
            // 消息类型
            int mType = imMessage.getType();

            // 类型56、57的消息不弹出菜单
            if (mType != ConstantsIM.Value.MESSAGE_TYPE_DATE_HINT
                    && mType != ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT
                    && imMessage.getStatus() != ConstantsIM.Value.MESSAGE_STATUS_RECALL) { // 已经撤回就不显示了

                // 加载布局
                View menu = LayoutInflater.from(v.getContext()).inflate(R.layout.item_chat_msg_menu_back, null);
                // Focusable with outside touches enabled, so tapping elsewhere dismisses the
                // popup.
                final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.chat_item_recall_bg));

                TextView tvRecall = (TextView) menu.findViewById(R.id.chat_msg_menu_back);
                TextView tvModel = (TextView) menu.findViewById(R.id.chat_msg_menu_model);
                TextView tvSave = (TextView) menu.findViewById(R.id.chat_msg_menu_save);


                // Recall is offered only for own messages that were sent successfully and are not
                // of the burn type; failing any one of these hides it.
                if (!isSelf() || imMessage.getStatus() != ConstantsIM.Value.MESSAGE_STATUS_SUCCESS || mType == ConstantsIM.Value.MESSAGE_TYPE_BURN) {
                    tvRecall.setVisibility(View.GONE);
                }

                // Saving the template is offered only for received messages that carry a comic
                // template id. The save-record entry has no condition and is always shown.
                if (TextUtils.isEmpty(imMessage.getCartoonTemplateId()) || isSelf()) {
                    tvModel.setVisibility(View.GONE);
                }

                // 弹出菜单位置
                int posX = (itemView.getWidth() - DisplayUtil.dip2px(itemView.getContext(), 171)) / 2; // 171为View的宽度
                int posY = 0;
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                // The menu is centred horizontally over the item and aligned with its top on
                // screen. With an item 1080 px wide and 171 dp equal to 513 px at density 3, posX
                // is (1080 - 513) / 2 = 283, then the item's screen x is added; posY is just the
                // item's screen y.
                posX += location[0];
                posY += location[1];

                // 显示菜单
                if (!(popupWindow instanceof PopupWindow)) {
                    // popupWindow is a non-null PopupWindow, so the instanceof test holds and the
                    // else branch shows the menu through VdsAgent at the same position.
                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, posX, posY);
                } else {
                    VdsAgent.showAtLocation(popupWindow, v, Gravity.NO_GRAVITY, posX, posY);
                }

                // Each handler dismisses the popup first and then acts on the message captured
                // when the menu was opened.
                tvModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        doModel(imMessage);

                        // 保存模板
                        BuryPoint.TD.onEvent(R.string.um_moban_record_save_moban);

                        ContentValues values1 = new ContentValues();
                        String uid = imMessage.getFrom();
                        if (isSelf()) {
                            uid = imMessage.getTo();
                        }
                        values1.put("user_id", uid);
                        values1.put("mb_id", imMessage.getCartoonTemplateId());
                        values1.put("msg_id", imMessage.getMessageId());
                        BuryPoint.In.post(itemView.getContext(), R.string.um_moban_record_save_moban, values1);
                    }
                });

                tvRecall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        doRecall(imMessage);
                    }
                });

                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // Entering selection mode happens for every message; the analytics below
                        // are logged only for template messages.
                        doSave();

                        // 保存聊天记录
                        if (!TextUtils.isEmpty(imMessage.getCartoonTemplateId())) {
                            BuryPoint.TD.onEvent(R.string.um_moban_record_save_record);

                            ContentValues values1 = new ContentValues();
                            String uid = imMessage.getFrom();
                            if (isSelf()) {
                                uid = imMessage.getTo();
                            }
                            values1.put("user_id", uid);
                            values1.put("mb_id", imMessage.getCartoonTemplateId());
                            values1.put("msg_id", imMessage.getMessageId());
                            BuryPoint.In.post(itemView.getContext(), R.string.um_moban_record_save_record, values1);
                        }
                    }
                });
            }
        }
        return false;
    }

    /**
     * Turns on selection mode for the whole list through the static flag. It then rebinds all
     * items so handleCommonView shows the check boxes, and posts a ChatAdapterEvent on the default
     * EventBus for other listeners.
     */
    private void doSave() {
        AdapterChatList.sShowSelectBtn = true;
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new ChatAdapterEvent());
    }

    /**
     * Asks the server, with a GET request, to save the message's comic template. On success the
     * returned template is announced with a LocalTemplateEvent, downloaded through
     * ChatTemplateManager and confirmed by a toast. A response with succ false shows the server's
     * message, and a transport failure shows a fixed error text.
     */
    private void doModel(ImMessage message) {
        HttpLauncher httpLauncher = new HttpLauncher(itemView.getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_COMIC_SAVEMYTEMPLATE);
        httpLauncher.putParam("template_id", message.getCartoonTemplateId());
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanServerChatTemplateSingle bean = (BeanServerChatTemplateSingle) result;
                if (bean.succ) {
                    EventBus.getDefault().post(new LocalTemplateEvent(bean.data));
                    ChatTemplateManager.getInstance().download(bean.data, true, null);
                    ToastUtil.showTextLong(itemView.getContext(),
                            R.string.chat_activity_menu_save_success);
                } else {
                    ToastUtil.showTextLong(itemView.getContext(), "" + bean.msg);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMsg) {
                ToastUtil.showTextLong(itemView.getContext(), R.string.chat_activity_menu_save_fail);
            }
        });
        // The response is parsed into BeanServerChatTemplateSingle, which is why doSuccess can
        // cast the result to that type.
        httpLauncher.excute(BeanServerChatTemplateSingle.class);
    }

    /**
     * Recalls an own message by turning the stored copy, found by local id, into a recall-type
     * message and sending it; if no stored copy exists nothing is sent. On a response carrying a
     * msg_id the displayed message is marked recalled and the list is redrawn, which also stops
     * showMenu from offering a menu for it. A failure only shows a toast.
     */
    private void doRecall(final ImMessage imMessage) {
        ImMessage messageSend = ImClient.getInstance().chatManager.getMessageUseLoaclId(imMessage.getLocalId());
        if (messageSend != null) {
            messageSend.setType(ConstantsIM.Value.MESSAGE_TYPE_RECALL);
            // The recall targets the message's own server id, read before the message is sent as
            // the recall.
            messageSend.setTargerMsgId(messageSend.getMessageId());

            ImClient.getInstance().chatManager.sendMessage(messageSend, new IMCallBack() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        ImReponseEvent imReponseEvent = (ImReponseEvent) object;
                        BeanImResponse bean = imReponseEvent.beanImResponse;
                        if (bean.data != null && bean.data.msg_id != null) {
                            imMessage.setStatus(ConstantsIM.Value.MESSAGE_STATUS_RECALL);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtil.showTextLong(itemView.getContext(), R.string.chat_msg_recall_fail);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * Empty or null text hides the view instead of leaving a blank line, so a recycled holder does
     * not display the previous text.
     */
    public void setTvText(TextView tv, String content) {
        if (null != tv) {
            if (!TextUtils.isEmpty(content)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(content);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-null view is always shown here, since a resource id has no empty case to hide.
     */
    public void setTvText(TextView tv, int resId) {
        if (null != tv) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(resId);
        }
    }

    public void setTvText(TextView tv, SpannableStringBuilder stringBuilder) {
        if (null != tv) {
            if (!TextUtils.isEmpty(stringBuilder)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(stringBuilder);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The url is first expanded with ChatFunction.jointSourceUrl and then loaded centre-cropped
     * with a placeholder. An empty url hides the image.
     */
    public void setIvSrc(ImageView ivImage, String url) {
        if (null != ivImage) {
            if (!TextUtils.isEmpty(url)) {
                ivImage.setVisibility(View.VISIBLE);
                String newUrl = ChatFunction.jointSourceUrl(ivImage.getContext(), url);
                GlideApp.with(ivImage.getContext()).load(newUrl)
                        .placeholder(R.drawable.icon_place_holder).centerCrop().into(ivImage);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the url exactly as given, without jointSourceUrl and without a placeholder.
     */
    public void setIvSrcWithoutJoint(ImageView ivImage, String url) {
        if (null != ivImage) {
            if (!TextUtils.isEmpty(url)) {
                ivImage.setVisibility(View.VISIBLE);
                GlideApp.with(ivImage.getContext()).load(url).centerCrop().into(ivImage);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like setIvSrc, but skips the Glide request when the context is an Activity that is finishing
     * or destroyed; the view then stays visible with its old content. isImage true gives a plain
     * centre-cropped load, while false loads the resource as a GIF with the DATA disk cache
     * strategy, which caches the downloaded source data.
     */
    public void setIvSrc(ImageView ivImage, String url, boolean isImage) {
        if (null != ivImage) {
            if (!TextUtils.isEmpty(url)) {
                ivImage.setVisibility(View.VISIBLE);
                String newUrl = ChatFunction.jointSourceUrl(ivImage.getContext(), url);
                boolean isvalid = true;
                if (ivImage.getContext() instanceof Activity) {
                    if (((Activity) ivImage.getContext()).isFinishing()) {
                        isvalid = false;
                    }
                    if (((Activity) ivImage.getContext()).isDestroyed()) {
                        isvalid = false;
                    }
                }
                if (isvalid) {
                    if (isImage) {
                        GlideApp.with(ivImage.getContext()).load(newUrl).centerCrop().into(ivImage);
                    } else {
                        GlideApp.with(ivImage.getContext()).asGif().load(newUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).into(ivImage);
                    }
                }
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    public void setIvResource(ImageView iv, int resId) {
        // A zero resource id is ignored, leaving the current image in place.
        if (null != iv && resId != 0) {
            iv.setImageResource(resId);
        }
    }

    public void setBackgroundColor(int color) {
        if (null != itemView) {
            itemView.setBackgroundColor(color);
        }
    }


    /**
     * True when the item is drawn on the right side, i.e. mDirect equals 1.
     */
    public boolean isSelf() {
        return mDirect == 1;
    }

    // 设置头像
    public void setHeadSrc(HeadView iv, String url) {
        // An empty url leaves whatever head icon the view already shows.
        if (!TextUtils.isEmpty(url)) {
            DisplayUtil.dip2px(iv.getContext(), 40);
            iv.setHeadIcon(url, 0);
        }
    }

    public void setVisiable(View view, int isVisiable) {
        if (view != null) {
            view.setVisibility(isVisiable);
        }
    }

    /**
     * Reveals the progress view only from GONE; a view that is INVISIBLE stays invisible while its
     * progress still updates.
     */
    public void setProgress(int i) {
        if (null != mProgressView) {
            if (mProgressView.getVisibility() == View.GONE) {
                mProgressView.setVisibility(View.VISIBLE);
            }
            mProgressView.setProgress(i);
        }
    }

    public void setViewOnClick(View iv, View.OnClickListener ocl) {
        if (iv != null) {
            iv.setOnClickListener(ocl);
        }
    }

    /**
     * Holds the most recent mosaic load target. A target delivers its bitmap only if it is still
     * this field's value, so a load started for an earlier binding of a recycled holder cannot
     * overwrite the newer image.
     */
    protected SimpleTarget<Bitmap> mMosaicTarget;

    public void setIvSrcMosaic(final ImageView iv, String url) {
        if (null != iv) {
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (mMosaicTarget == this) {
                        iv.setImageBitmap(resource);
                    }
                }
            };
            mMosaicTarget = simpleTarget;
            // The url is expanded with jointSourceUrl, decoded as a bitmap and passed through
            // MosaicTransform before the target receives it.
            GlideApp.with(iv.getContext()).asBitmap().load(ChatFunction.jointSourceUrl(iv.getContext(), url)).transform(new MosaicTransform(iv.getContext())).into(simpleTarget);
        }
    }

    public void setSelected(ImageView view, boolean select) {
        if (null != view) {
            view.setSelected(select);
        }
    }

    // 设置背景颜色
    public void setIvBackgroundColor(ImageView ivImage, int colorId) {
        if (null != ivImage) {
            if (ivImage.getVisibility() == View.GONE) {
                ivImage.setVisibility(View.VISIBLE);
            }
            // The int is applied directly as a colour value, and a GONE view is made visible
            // first.
            ivImage.setBackgroundColor(colorId);
        }
    }

    // 设置宽度
    public void setMaxWidth(TextView textView, int width) {
        textView.setMaxWidth(width);
    }

    public void setWidth(TextView textView, int width) {
        // Edits the TextView's existing layout params and reapplies them, so the view must already
        // have layout params.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        textView.setLayoutParams(layoutParams);
    }

    public void setMinWidth(View textView, int width) {
        textView.setMinimumWidth(width);
    }

    // 方向，左右
    public void setDirect(int direct) {
        this.mDirect = direct;
    }

    /**
     * Both delays count from this call, so the callback runs 400 ms after the redraw. Each Handler
     * is created on the calling thread, which therefore needs a Looper.
     */
    public void startLoadImages(final DownloadEndTask callback) {
        // 800毫秒后刷新以展现图片
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                itemView.invalidate();
            }
        }, 800);

        // 1200毫秒后回调
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSingleSuccess();
            }
        }, 1200);
    }

    /**
     * Binds the parts shared by all message types and relies on setDirect having run first. Own
     * messages use the right-hand head and name, others the left-hand ones. When
     * ChatActivity.sAnonymityStatus is 1, the name and avatar come from the message itself.
     * Otherwise own messages use the stored login data, and others use userManager's alias and
     * avatar lookups with the message values passed as fallbacks.
     */
    public void handleCommonView(BaseViewHolder holder, final ImMessage message) {
        if (isSelf()) {
            setVisiable(mIvHead, View.GONE);
            setVisiable(mIvHeadRight, View.VISIBLE);
            setVisiable(mTvName, View.GONE);
            setVisiable(mTvNameRight, View.VISIBLE);
            if (ChatActivity.sAnonymityStatus == 1) {
                setTvText(mTvNameRight, message.getUserName());
                setHeadSrc(mIvHeadRight, message.getUserAvatar());
                // The right head's click listener is cleared in anonymous mode, so a recycled
                // holder loses a profile link set by an earlier bind.
                setViewOnClick(mIvHeadRight, null);
            } else {
                BeanLoginData loginData = LoginPrefs.getInstance(itemView.getContext()).getLoginData();
                setTvText(mTvNameRight, loginData.name);
                setHeadSrc(mIvHeadRight, loginData.avatar);

                // 点击头像进入个人主页
                setViewOnClick(mIvHeadRight, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LauncherFacade.User.launcherUserProfile(v.getContext(), message.getFrom());
                    }
                });
            }
        } else {
            setVisiable(mIvHead, View.VISIBLE);
            setVisiable(mIvHeadRight, View.GONE);
            setVisiable(mTvName, View.VISIBLE);
            setVisiable(mTvNameRight, View.GONE);
            if (ChatActivity.sAnonymityStatus == 1) {
                setTvText(mTvName, message.getUserName());
                setHeadSrc(mIvHead, message.getUserAvatar());
                // In anonymous mode, tapping a sender's avatar opens an anonymous chat only when
                // the adapter is in a group; otherwise the click does nothing.
                setViewOnClick(mIvHead, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.mIsGroup) {
                            ChatHelper.goAnonymousChat(itemView.getContext(), message.getFrom(), adapter.mConverationId);
                            ContentValues cv = new ContentValues();
                            cv.put("type", "2");
                            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_groupchat_avatar_click, cv);
                        }
                    }
                });
            } else {
                setTvText(mTvName, ImClient.getInstance().userManager.getAliasName(message.getFrom(), message.getUserName()));
                setHeadSrc(mIvHead, ImClient.getInstance().userManager.getUserAvatar(message.getFrom(), message.getUserAvatar()));
                // 点击头像进入个人主页
                setViewOnClick(mIvHead, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LauncherFacade.User.launcherUserProfile(v.getContext(), message.getFrom());

                        // Type 1 marks a profile opened from a named avatar and type 2 the
                        // anonymous chat opened above; both are logged under the same event id.
                        ContentValues cv = new ContentValues();
                        cv.put("type", "1");
                        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_groupchat_avatar_click, cv);
                    }
                });
            }
        }

        // 处理消息发送失败
        if (message.getStatus() == ConstantsIM.Value.MESSAGE_STATUS_FAIL) {
            // The fail hint, whose click opens the resend dialog, appears only for status FAIL and
            // is hidden for every other status.
            setVisiable(mIvFailHint, View.VISIBLE);
        } else {
            setVisiable(mIvFailHint, View.GONE);
        }

        if (AdapterChatList.sShowSelectBtn) {
            final int type = message.getType();
            // Because && binds tighter than ||, this reads as (own message not yet sent
            // successfully) or burn type or date hint. For example, a received burn message is
            // excluded even though the user did not send it.
            if (message.getDirect() == ConstantsIM.Value.MESSAGE_DIRECT_SEND && message.getStatus( ) != ConstantsIM.Value.MESSAGE_STATUS_SUCCESS || type == ConstantsIM.Value.MESSAGE_TYPE_BURN || type == ConstantsIM.Value.MESSAGE_TYPE_DATE_HINT) {
                // 自己发的，并且消息并非已发送成功不显示checkBox
                setVisiable(mIvSelect, View.GONE);
                if (null != mRvContent) {
                    mRvContent.setTranslationX(0);
                }
            } else {
                setVisiable(mIvSelect, View.VISIBLE);
                if (null != mRvContent) {
                    // Shifts the content right by 42 dp (84 px at density 2) to make room for the
                    // check box. The other branches reset it to 0, so a recycled holder does not
                    // stay shifted.
                    mRvContent.setTranslationX(DisplayUtil.dip2px(itemView.getContext(), 42));
                }
                // A selectStatus of 0 shows unchecked and any other value checked, matching the 1
                // or 0 written by the select click.
                if (message.getSelectStatus() == 0) {
                    setSelected(mIvSelect, false);
                } else {
                    setSelected(mIvSelect, true);
                }
            }
        } else {
            setVisiable(mIvSelect, View.GONE);
            if (null != mRvContent) {
                mRvContent.setTranslationX(0);
            }
        }
    }


    /**
     * 马赛克
     */
    public class MosaicTransform extends BitmapTransformation {
        public MosaicTransform(Context context) {
            super(context.getApplicationContext());
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Replaces the bitmap with the result of BitmapTools.mosaic called with a fixed 25.
            // The pool, outWidth and outHeight are not used, so the output size is whatever that
            // call returns.
            toTransform = BitmapTools.mosaic(toTransform, 25);
            return toTransform;
        }

        public String getId() {
            return getClass().getName();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The disk cache key is the class name alone, so every MosaicTransform instance shares
            // one cache key.
            messageDigest.update(getId().getBytes());
        }
    }
}
