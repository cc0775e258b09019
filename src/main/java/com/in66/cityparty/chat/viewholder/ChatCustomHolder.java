/*
 * Renders a link-card message: after the base holder picks the bubble side, it fills the card
 * text, title, thumbnail and tap target from the message's data and data.entity_info. The message
 * must be an ImCustomMsg carrying both data and entity_info; otherwise bind returns false with
 * only the shared date and avatar already set.
 */
package com.in66.cityparty.chat.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.cityparty.chat.R;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;
import com.in66.lib.in.chat.bean.msg.ImCustomMsg;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.List;

public class ChatCustomHolder extends ChatBaseHolder {

    public ChatCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean bind(List<BaseImMsg> data, int index) {
        // The base bind must run first because it sets mParentView, inside which every card view
        // below is looked up.
        if (!super.bind(data, index)) {
            return false;
        }
        BaseImMsg msgInfo = data.get(index);
        if (!(msgInfo instanceof ImCustomMsg)) {
            return false;
        }
        ImCustomMsg customInfo = (ImCustomMsg) msgInfo;
        if (customInfo.data == null) {
            return false;
        }
        ImCustomMsg.ImCustomData customData = customInfo.data;
        if (customData.entity_info == null) {
            return false;
        }
        final ImCustomMsg.ImCustomEntity entityInfo = customData.entity_info;

        View linkLayout = mParentView.findViewById(R.id.ll_custom_content_parent);
        TextView tvContent = linkLayout.findViewById(R.id.tv_msg);
        View clickArea = linkLayout.findViewById(R.id.ll_link_area);
        TextView tvTitle = linkLayout.findViewById(R.id.tv_title);
        ImageView ivPic = linkLayout.findViewById(R.id.iv_pic);

        //内容
        if (!TextUtils.isEmpty(customData.content)) {
            tvContent.setText(customData.content);
        } else {
            // Missing text is set to empty rather than skipped so a recycled card drops its
            // earlier content; the title below follows the same rule.
            tvContent.setText("");
        }
        //链接标题
        if (!TextUtils.isEmpty(entityInfo.title)) {
            tvTitle.setText(entityInfo.title);
        } else {
            tvTitle.setText("");
        }
        //链接图片
        if (!TextUtils.isEmpty(entityInfo.pic_url)) {
            // The thumbnail is center-cropped and then given rounded corners whose radius is 1dp
            // passed through DisplayUtil.dip2px for the current screen.
            GlideApp.with(mContext)
                    .load(entityInfo.pic_url)
                    .transforms(
                            new CenterCrop(),
                            new RoundedCorners(DisplayUtil.dip2px(mContext, 1.0F)))
                    .into(ivPic);
        } else {
            // Loading an empty string replaces whatever image a recycled card still holds.
            GlideApp.with(mContext)
                    .load("")
                    .into(ivPic);
        }
        //链接协议
        if (!TextUtils.isEmpty(entityInfo.protocol)) {
            // A non-empty protocol makes the link area open it through RouteManager.route;
            // otherwise the listener is cleared so a reused card cannot fire an old link.
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    RouteManager.route(mContext, entityInfo.protocol);
                }
            });
        } else {
            clickArea.setOnClickListener(null);
        }
        return true;
    }
}
