/*
 * Shows a chat message that refers to a cartoon template, taking the template from the local
 * database or fetching it from the server. The message's local file path field also holds the
 * fetch state. Empty means not yet fetched, the REQUESTING marker means a request is running, and
 * any other value means the template is stored locally. While the template is missing, the plain
 * message text is shown on the sender's side. Once the request succeeds, the whole adapter is
 * refreshed, so bind runs again and finds the template in the database.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.chat.widget.model.ModelContentView;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.chattemplate.bean.BeanServerChatTemplateSingle;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.lib.constant.Constants;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

public class ModelHolder extends BaseViewHolder {
    public ImageView mIvCover;
    public ModelContentView mMcvContent;
    public TextView mTvContent;
    public TextView mTvContentRight;
    /**
     * Marker written into the message's local path while its template request is running, so that
     * rebinds do not start a second request.
     */
    private static final String REQUESTING = "requesting";


    public ModelHolder(View itemView, final AdapterChatList adapter) {
        super(itemView, adapter);
        mTvContent = (TextView)itemView.findViewById(R.id.item_chat_msg_tv_content);
        mTvContentRight = (TextView)itemView.findViewById(R.id.item_chat_msg_tv_content_right);
        mIvCover = (ImageView)itemView.findViewById(R.id.iv_item_chat_msg_model_cover);
        mMcvContent = (ModelContentView) itemView.findViewById(R.id.item_chat_msg_model_mcv);
        mMcvContent.setIsEdit(false);
        mMcvContent.getViewOperation().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v);
                return true;
            }
        });
        mTvContent.setSelected(true);
    }
    @Override
    public void bind(BaseViewHolder holder, int position, final ImMessage message, int viewType) {
        handleCommonView(holder, message);
        // Hides the template views first, so a recycled row never shows the previous message's
        // template. A message without a template id keeps them hidden.
        showModel(false,null,null);

        if (!TextUtils.isEmpty(message.getCartoonTemplateId())) {
            String local = message.getFilePathLocal();
            String id = message.getCartoonTemplateId();
            // An empty local path means no request has been made yet. A template found in the
            // database is recorded on the message, so later binds take the last branch.
            if(TextUtils.isEmpty(local)) {
                BeanChatTemplate obj = DBManager.getInstance().getChatTemplate(id);
                if (obj == null) {
                    // Own messages use the right-side text view and others use the left one,
                    // matching the bubble alignment.
                    if(isSelf()){
                        setVisiable(mTvContent,View.GONE);
                        setVisiable(mTvContentRight,View.VISIBLE);
                        setTvText(mTvContentRight,message.getMsgText());
                    } else {
                        setVisiable(mTvContent,View.VISIBLE);
                        setVisiable(mTvContentRight,View.GONE);
                        setTvText(mTvContent,message.getMsgText());
                    }
                    requestTemplate(message);
                } else {
                    message.setFilePathLocal(id);
                    showModel(true,obj,message.getMsgText());
                }
            } else if(REQUESTING.equals(local)){
                if(isSelf()){
                    setVisiable(mTvContent,View.GONE);
                    setVisiable(mTvContentRight,View.VISIBLE);
                    setTvText(mTvContentRight,message.getMsgText());
                } else {
                    setVisiable(mTvContent,View.VISIBLE);
                    setVisiable(mTvContentRight,View.GONE);
                    setTvText(mTvContent,message.getMsgText());
                }
            } else {
                BeanChatTemplate obj = DBManager.getInstance().getChatTemplate(id);
                if(obj != null){
                    showModel(true,obj,message.getMsgText());
                }
            }
        }
    }

    /**
     * Hiding uses INVISIBLE, so the cover and the content keep their layout space. Showing also
     * hides both plain text views.
     */
    private void showModel(boolean show,BeanChatTemplate obj,String text){
        if(show){
            setVisiable(mIvCover,View.VISIBLE);
            setVisiable(mMcvContent,View.VISIBLE);
            setVisiable(mTvContent,View.GONE);
            setVisiable(mTvContentRight,View.GONE);
            mMcvContent.setData(obj);
            mMcvContent.setText(text);
        } else {
            setVisiable(mIvCover,View.INVISIBLE);
            setVisiable(mMcvContent,View.INVISIBLE);
        }
    }

    /**
     * Sets the REQUESTING marker before sending, so a rebind while the request is running shows
     * text instead of requesting again.
     */
    private void requestTemplate(final ImMessage message) {
        message.setFilePathLocal(REQUESTING);
        HttpLauncher httpLauncher = new HttpLauncher(itemView.getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_COMIC_DETAIL);
        httpLauncher.putParam("template_id", message.getCartoonTemplateId());
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                final BeanServerChatTemplateSingle bean = (BeanServerChatTemplateSingle) response;
                // On success the template is cached in the database and the adapter is refreshed
                // in full. A server-side failure shows its message in a toast.
                if (bean.succ && bean.data != null) {
                    message.setFilePathLocal(bean.data.id);
                    DBManager.getInstance().addChatTemplate(bean.data);
                    if(getAdapterPosition()>-1){
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showTextShort(itemView.getContext(), "" + bean.msg);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                // Clearing the marker lets the next bind request the template again.
                message.setFilePathLocal("");
            }
        });
        httpLauncher.excute(BeanServerChatTemplateSingle.class);
    }

    @Override
    public void startLoadImages(final DownloadEndTask callback){
        // Image loading is handed to the content view, which receives the same callback.
        mMcvContent.notifyCallback(callback);
    }
}
