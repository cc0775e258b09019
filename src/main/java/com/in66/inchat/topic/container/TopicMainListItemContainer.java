/*
 * Binds one topic entry onto a row of a topic list, showing the cover, the name, latest tips or a
 * post count, an online count, a rank badge and a colored divider. Tapping the row runs the
 * entry's protocol through H5AnalyzeUtils when it has one, or otherwise opens TopicListActivity.
 * After the tap it logs an analytics event chosen by the mFrom string given at construction.
 * Opening the topic list also clears the entry's latest_tips, so later binds show the post count
 * instead.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.webview.H5AnalyzeUtils;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.activity.TopicEditActivity;
import com.in66.inchat.topic.activity.TopicListActivity;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.in66.inchat.topic.bean.BeanTopicNotice;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.io.Serializable;

public class TopicMainListItemContainer extends DefaultListItemContainer {
    private View mVContainer;
    private ImageView mIvCover;
    private TextView mTvTopicName;
    private TextView mTvPostCount;
    private TextView mTvOnlineCount;
    private ImageView mIvDivider;
    private ImageView mIvTopImg;

    /**
     * Compared against the topic_main_list_title and topic_all_topic strings to pick the click
     * event; null or any other value falls through to the tag-click event.
     */
    private String mFrom;

    public TopicMainListItemContainer(Context context, String from) {
        super(context);
        this.mFrom = from;
    }

    @Override
    public void initView() {
        mVContainer = mParentView.findViewById(R.id.ll_topic_menu_item);
        mIvCover = (ImageView) mParentView.findViewById(R.id.iv_cover);
        mTvTopicName = (TextView) mParentView.findViewById(R.id.tv_name);
        mTvPostCount = (TextView) mParentView.findViewById(R.id.tv_post_count);
        mTvOnlineCount = (TextView) mParentView.findViewById(R.id.tv_online_count);
        mIvDivider = (ImageView) mParentView.findViewById(R.id.v_divider);
        mIvTopImg = (ImageView) mParentView.findViewById(R.id.iv_top_img);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setDataToView(int pos) {
        if (null != t) {
            final BeanBaseTopicMainList.BeanDataTopicListItem data = (BeanBaseTopicMainList.BeanDataTopicListItem) t;
            // imgUrl stays empty when there is no cover object. DiskCacheStrategy.ALL makes Glide
            // cache both the source and the transformed image.
            String imgUrl = "";
            if (data.cover_img_obj != null) {
                BeanBaseTopicMainList.BeanDataTopicListItem.CoverImgObjData cover = data.cover_img_obj;
                imgUrl = cover.url;
            }
            GlideApp.with(mContext).load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvCover);

            if (!TextUtils.isEmpty(data.name)) {
                mTvTopicName.setText(data.name);
            } else {
                mTvTopicName.setText("");
            }

            // latest_tips takes precedence and is drawn in the highlight color; without it,
            // setCountText shows the formatted post count in gray.
            if (!TextUtils.isEmpty(data.latest_tips)) {
                mTvPostCount.setTextColor(Color.parseColor("#1ecfff"));
                String postTips = data.latest_tips;
                mTvPostCount.setText(postTips);
            } else {
                setCountText(data);
            }

            // Online tips take precedence. Otherwise online_num is shown only when getNumber gives
            // more than 0: "12" is formatted into the string resource, while "0" or "x" (parsed as
            // 0) clears and hides the text.
            if (!TextUtils.isEmpty(data.online_tips)) {
                String onlineTips = data.online_tips;
                mTvOnlineCount.setText(onlineTips);
                mTvOnlineCount.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(data.online_num) && getNumber(data.online_num)> 0) {
                String onlineCount = mContext.getString(R.string.topic_main_list_online_count);
                onlineCount = String.format(onlineCount, data.online_num);
                mTvOnlineCount.setText(onlineCount);
                mTvOnlineCount.setVisibility(View.VISIBLE);
            } else {
                mTvOnlineCount.setText("");
                mTvOnlineCount.setVisibility(View.GONE);
            }

            setTopImage(mIvTopImg, data.sortNum);

            // topic_color is used as a background resource id here and is passed unchanged as the
            // color extra when opening the list.
            mIvDivider.setBackgroundResource(data.topic_color);

            mVContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A non-empty protocol replaces the normal navigation, and the topic list is
                    // not opened in that case.
                    if (!TextUtils.isEmpty(data.protocol)) {
                        H5AnalyzeUtils.execProtocol(mContext, data.protocol);
                    } else {
                        gotoTopicList(data);
                    }
                    // The home list logs tag_id and categoryNameLocal, the all-topics list logs
                    // with no values, and any other source logs the table tag click.
                    if (mFrom != null && mFrom.equals(mContext.getString(R.string.topic_main_list_title))) {
                        if (!TextUtils.isEmpty(data.id)) {
                            ContentValues values = new ContentValues();
                            values.put("tag_id", data.id);
                            values.put("name", data.categoryNameLocal);
                            BuryPoint.TD.onEvent(mContext, "um_home_topic_click");
                            BuryPoint.In.post(mContext, "um_home_topic_click", values);
                        }
                    } else if (mFrom != null && mFrom.equals(mContext.getString(R.string.topic_all_topic))) {
                        BuryPoint.TD.onEvent(mContext, "um_all_topic_click");
                        BuryPoint.In.post(mContext, "um_all_topic_click", null);
                    } else {
                        // Falls back to the topic name when categoryNameLocal is empty.
                        if (!TextUtils.isEmpty(data.id)) {
                            ContentValues values = new ContentValues();
                            values.put("tag_id", data.id);
                            if (!TextUtils.isEmpty(data.categoryNameLocal)) {
                                values.put("name", data.categoryNameLocal);
                            } else {
                                values.put("name", data.name);
                            }
                            BuryPoint.TD.onEvent(mContext, "um_topic_table_click_tag");
                            BuryPoint.In.post(mContext, "um_topic_table_click_tag", values);
                        }
                    }
                }
            });

        }
    }

    private void setCountText(BeanBaseTopicMainList.BeanDataTopicListItem data) {
        // An empty post_num blanks the text but does not change the text color, so a color set by
        // an earlier bind remains.
        if (!TextUtils.isEmpty(data.post_num)) {
            String postCount = mContext.getString(R.string.topic_main_list_post_count);
            postCount = String.format(postCount, data.post_num);
            mTvPostCount.setTextColor(Color.parseColor("#a6aeb0"));
            mTvPostCount.setText(postCount);
        } else {
            mTvPostCount.setText("");
        }
    }

    private int getNumber(String string) {
        // Returns 0 for null, empty or non-numeric input. A negative string such as "-3" parses to
        // -3, which the online check also rejects.
        if (!TextUtils.isEmpty(string)) {
            try {
                return Integer.valueOf(string);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * 点击主题列表的item，跳转到对应的话题列表
     * @param data 需要携带的数据信息
     */
    private void gotoTopicList(BeanBaseTopicMainList.BeanDataTopicListItem data) {
        // Only opens when the id is non-empty. The notice extra is added only when both notice and
        // user_info are present, carrying the poster's avatar and name with the notice text.
        if (data != null && !TextUtils.isEmpty(data.id)) {
            Intent intent = new Intent(mContext, TopicListActivity.class);
            intent.putExtra("topic_id", data.id);
            intent.putExtra("topic_owner", data.user_id);
            intent.putExtra("color", data.topic_color);
            intent.putExtra("type", data.type);
            intent.putExtra("topic_name",data.name);
            if (data.sort_rules != null && !data.sort_rules.isEmpty()) {
                intent.putExtra("post_sort", (Serializable)data.sort_rules);
            }

            if(!TextUtils.isEmpty(data.notice) && data.user_info != null) {
                BeanTopicNotice beanTopicNotice = new BeanTopicNotice();
                beanTopicNotice.notice = data.notice;
                beanTopicNotice.avatar = data.user_info.avatar;
                beanTopicNotice.name = data.user_info.name;
                intent.putExtra("topic_notice",beanTopicNotice);
            }
            Launcher.startActivity(mContext, intent);

            // Clearing the tips on the shared data object and rewriting the count text keeps the
            // tips from coming back on later binds of this entry.
            if (!TextUtils.isEmpty(data.latest_tips)) {
                //清空之前的tips
                data.latest_tips = null;
                setCountText(data);
            }
        }
    }

    /**
     * 跳转到话题编辑页
     */
    private void gotoEditTopic(BeanBaseTopicMainList.BeanDataTopicListItem data) {
        // Each extra is added only when present, so the edit screen may receive any subset of
        // avatar, name and id.
        if (data != null) {
            Intent intent = new Intent(mContext, TopicEditActivity.class);
            if (data.cover_img_obj != null && !TextUtils.isEmpty(data.cover_img_obj.url)) {
                intent.putExtra("topic_avatar", data.cover_img_obj.url);
            }
            if (!TextUtils.isEmpty(data.name)) {
                intent.putExtra("topic_name", data.name);
            }
            if (!TextUtils.isEmpty(data.id)) {
                intent.putExtra("topic_id", data.id);
            }
            Launcher.startActivity(mContext, intent);
        }
    }

    public void setTopImage(ImageView topImage, int sortNum) {
        if (topImage != null) {
            // Values 1 to 10 select the matching badge and 0 hides it, as do values above 10. A
            // negative value passes this check and hits the default case: for example, -2 shows
            // the first badge.
            if (0 != sortNum && sortNum <= 10) {
                int resource = R.mipmap.topic_sory_top1;
                switch (sortNum) {
                    case 1:
                        break;
                    case 2:
                        resource = R.mipmap.topic_sory_top2;
                        break;
                    case 3:
                        resource = R.mipmap.topic_sory_top3;
                        break;
                    case 4:
                        resource = R.mipmap.topic_sory_top4;
                        break;
                    case 5:
                        resource = R.mipmap.topic_sory_top5;
                        break;
                    case 6:
                        resource = R.mipmap.topic_sory_top6;
                        break;
                    case 7:
                        resource = R.mipmap.topic_sory_top7;
                        break;
                    case 8:
                        resource = R.mipmap.topic_sory_top8;
                        break;
                    case 9:
                        resource = R.mipmap.topic_sory_top9;
                        break;
                    case 10:
                        resource = R.mipmap.topic_sory_top10;
                        break;
                    default:
                        break;
                }
                topImage.setImageResource(resource);
                topImage.setVisibility(View.VISIBLE);
            } else {
                topImage.setVisibility(View.GONE);
            }
        }
    }

}
