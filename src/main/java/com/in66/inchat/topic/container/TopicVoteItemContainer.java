/*
 * Shows a post's vote options, at most four, inside a list item, as either tappable choices or
 * percentage bars, and adds a chat button for posts by other users. setDataToView resets the color
 * list, reads the post's color and option list, and calls setVote, which totals the counts,
 * computes rounded percentages, picks a color per option and fills the four fixed layouts through
 * setItemData. Tapping an unvoted option changes the bound post and option objects in place,
 * removes every option's click listener, animates each bar up from zero through gotoVote and
 * startToRun, and sends a GET request with the option and post ids. mVoteList and mVoteColorList
 * are filled during binding and read again by the click handler, so a bind must come before any
 * tap.
 */
package com.in66.inchat.topic.container;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile.BeanUserInfo;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.view.ColorImageView;
import com.in66.inchat.lib.view.VoteProgressView;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBasePostList.BeanPostItem;
import com.in66.inchat.topic.bean.BeanBasePostList.ImgObjData;
import com.in66.inchat.topic.bean.BeanBasePostList.OptionListData;
import com.in66.inchat.topic.bean.BeanBasePostList.UserInfoData;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题下微头条投票ItemContainer
 */

public class TopicVoteItemContainer extends DefaultListItemContainer {
    /**
     * Bar animation length in milliseconds, passed to ValueAnimator.setDuration.
     */
    private static final int VOTE_ANIMATION_DURATION = 400;
    private View mVote1;
    private View mVote2;
    private View mVote3;
    private View mVote4;
    private View mVChatBtn;
    /**
     * After binding this is the same list object as data.option_list, so ratio changes made on tap
     * land in the post's own options.
     */
    private List<OptionListData> mVoteList = new ArrayList<>();
    /**
     * Color resource ids indexed by option position; starts with three palette colors, and mColor
     * is inserted at the chosen option's index, pushing later colors one place right.
     */
    private List<Integer> mVoteColorList = new ArrayList<>();
    /**
     * Color resource id from the post; 0 means none, and every use checks for 0 before calling
     * getColor.
     */
    private int mColor;

    private static final String IS_VOTED = "1";

    public TopicVoteItemContainer(Context pContext) {
        super(pContext);
    }

    /**
     * Must run before each setVote, since insertions made during an earlier bind or tap would
     * otherwise pile up and shift every color.
     */
    private void resetColorList() {
        mVoteColorList.clear();
        mVoteColorList.add(R.color.color_vote_1);
        mVoteColorList.add(R.color.color_vote_2);
        mVoteColorList.add(R.color.color_vote_3);
    }

    @Override
    public void initView() {
        mVote1 = mParentView.findViewById(R.id.vote_layout_1);
        mVote2 = mParentView.findViewById(R.id.vote_layout_2);
        mVote3 = mParentView.findViewById(R.id.vote_layout_3);
        mVote4 = mParentView.findViewById(R.id.vote_layout_4);
        mVChatBtn = mParentView.findViewById(R.id.rl_topic_go_to_chat);

        // All option layouts and the chat button start hidden; setVote and setChatBtn decide what
        // shows.
        mVote1.setVisibility(View.GONE);
        mVote2.setVisibility(View.GONE);
        mVote3.setVisibility(View.GONE);
        mVote4.setVisibility(View.GONE);

        mVChatBtn.setVisibility(View.GONE);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void setDataToView() {
        if (t != null) {
            final BeanPostItem data = (BeanPostItem) t;
            // Order matters: the palette is reset and mColor stored before setVote inserts mColor
            // into the palette.
            resetColorList();
            mColor = data.local_color;
            mVoteList = data.option_list;
            setVote(data);

            // Chat is never offered on the user's own post.
            if (data.isMine) {
                mVChatBtn.setVisibility(View.GONE);
            } else {
                setChatBtn(data);
            }
        }
    }

    /**
     * 赋值聊一聊按钮
     *
     * @param data
     */
    private void setChatBtn(final BeanPostItem data) {

        // Without user info the button is hidden.
        if (data == null || data.user_info == null) {
            mVChatBtn.setVisibility(View.GONE);
            return;
        }

        mVChatBtn.setVisibility(View.VISIBLE);

        TextView tvContent = (TextView) mParentView.findViewById(R.id.tv_topic_go_to_chat_content);
        tvContent.setText(R.string.topic_vote_list_item_chat_hint);
        // Tint only with a real color; otherwise text and icon keep their layout colors.
        if (mColor != 0) {
            tvContent.setTextColor(mContext.getResources().getColor(mColor));
            ColorImageView icon = (ColorImageView) mParentView.findViewById(R.id.tv_topic_go_to_chat_icon);
            icon.setColor(mContext.getResources().getColor(mColor));
        }

        mVChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UserInfoData user = data.user_info;
                ImgObjData imgObj = data.img_obj;

                String imgUrl = "";

                if (imgObj != null) {
                    imgUrl = imgObj.url;
                }

                // The image falls back from the post's image to the topic cover, and the text
                // below falls back from the description to the topic name.
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = data.topic_cover_img;
                }

                String content = data.desc;
                if (TextUtils.isEmpty(content)) {
                    content = data.topic_name;
                }

                BeanUserInfo item = new BeanUserInfo();
                item.avatar = user.avatar;
                item.name = user.name;
                item.id = user.id;

                TopicPeelEntity entity = new TopicPeelEntity();
                entity.content = content;
                entity.imgUrl = imgUrl;
                entity.feed_type = data.type;
                entity.id = data.id;

                // Opens a chat with the poster, passing the post summary and the poster's name,
                // avatar and id, plus this class's simple name.
                LauncherFacade.Chat.launchChatActivity(mContext, user.id, false, entity, item, TopicVoteItemContainer.this.getClass().getSimpleName());

                // 上传第三方
                BuryPoint.TD.onEvent(mContext, R.string.um_toupiao_other_liao);

                // 上传后台
                ContentValues cv = new ContentValues();
                // The analytics event carries the topic id and the poster's user id.
                cv.put("tag_id", data.topic_id);
                cv.put("user_id", data.user_id);

                BuryPoint.In.post(mContext, R.string.um_toupiao_other_liao, cv);
            }
        });
    }

    /**
     * 是否已经投过票
     *
     * @param is_voted
     * @return
     */
    private boolean isVoted(String is_voted) {
        // True only for the exact value "1"; null, empty or any other string counts as not voted.
        boolean result = false;
        if (TextUtils.isEmpty(is_voted)) {
            return result;
        }

        if (IS_VOTED.equals(is_voted)) {
            result = true;
        }

        return result;
    }

    /**
     * 赋值投票部分
     *
     * @param data
     */
    private void setVote(BeanPostItem data) {
        // Hiding all four first means a post with fewer options does not leave an earlier post's
        // extra rows visible.
        mVote1.setVisibility(View.GONE);
        mVote2.setVisibility(View.GONE);
        mVote3.setVisibility(View.GONE);
        mVote4.setVisibility(View.GONE);
        // 当数据为空时，不做显示处理
        if (data.option_list == null || data.option_list.isEmpty()) {
            return;
        }

        List<OptionListData> list = data.option_list;
        // Reset before summing so binding the same post again does not count votes twice.
        data.totalVote = 0;
        // 拿到投票的总数
        for (int i = 0; i < list.size(); i++) {
            OptionListData item = list.get(i);

            if (!TextUtils.isEmpty(item.vote_num)) {
                int num = 0;
                try {
                    // A non-numeric count is logged and adds 0, and realNum keeps whatever value
                    // it already had.
                    num = Integer.valueOf(item.vote_num);
                    item.realNum = num;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                data.totalVote += num;
            }

            if (!TextUtils.isEmpty(data.voted_option) && !TextUtils.isEmpty(item.id)) {
                if (data.voted_option.equals(item.id)) {
                    // The bound keeps add(i, …) from throwing. For example, a vote on index 1
                    // turns [c1, c2, c3] into [c1, mColor, c2, c3], so options 2 and 3 take c2 and
                    // c3.
                    if (i <= mVoteColorList.size()) {
                        item.isMySelect = true;
                        // 私有的颜色插入到队列中
                        mVoteColorList.add(i, mColor);
                    }
                }
            }
        }

        // A second pass is needed because every ratio depends on the finished totalVote.
        for (int i = 0; i < list.size(); i++) {
            OptionListData item = list.get(i);
            item.ratio = getVoteRatio(data.totalVote, item.realNum);

            // Without a selection only three colors exist, so a fourth option keeps its previous
            // localColor.
            if (i < mVoteColorList.size()) {
                item.localColor = mVoteColorList.get(i);
            }

            // Options after the fourth have no layout and are not shown.
            if (i == 0) {
                setItemData(mVote1, item, i, data);
            } else if (i == 1) {
                setItemData(mVote2, item, i, data);
            } else if (i == 2) {
                setItemData(mVote3, item, i, data);
            } else if (i == 3) {
                setItemData(mVote4, item, i, data);
            }
        }
    }

    /**
     * 计算投票百分比
     *
     * @param voteNum
     * @param count
     * @return
     */
    private int getVoteRatio(int voteNum, int count) {
        // Percentage rounded half up, for example 1 of 3 gives 33.33, so 33, and 2 of 3 gives
        // 66.67, so 67. Shown values can add up to 99 or 101. A zero total or zero count returns
        // 0, which also avoids dividing by zero.
        int result = 0;
        if (voteNum > 0 && count > 0) {
            double temp = (count * 100.0) / (voteNum);

            try {
                result = new BigDecimal(temp).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 赋值单个投票选项
     *
     * @param item
     */
    private void setItemData(View voteLayout, final OptionListData item, final int pos, final BeanPostItem data) {

        if (item == null || voteLayout == null) {
            return;
        }

        voteLayout.setVisibility(View.VISIBLE);

        final VoteProgressView progressView = (VoteProgressView) voteLayout.findViewById(R.id.vote_progress);
        final TextView tvNum = (TextView) voteLayout.findViewById(R.id.tv_vote_num);
        final TextView tvContent = (TextView) voteLayout.findViewById(R.id.tv_vote_content);
        final View divider = voteLayout.findViewById(R.id.vote_divider);

        // Every part is hidden and the bar set to 0 first, so nothing from a previous binding
        // survives.
        progressView.setVisibility(View.GONE);
        tvNum.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        progressView.setProgress(0);

        // The percentage is always written but only made visible once the post counts as voted.
        tvNum.setText(item.ratio + "%");

        if (!TextUtils.isEmpty(item.desc)) {
            tvContent.setText(item.desc);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text stops an earlier option's text from showing.
            tvContent.setText("");
        }

        // Voted: show the bar and percentage in the option's color, highlight the user's own
        // choice, and make the row untappable.
        if (isVoted(data.is_voted)) {
            progressView.setProgress(item.ratio);
            progressView.setColor(item.localColor);

            progressView.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);

            if (item.isMySelect) {
                tvContent.setTextColor(mContext.getResources().getColor(R.color.color_vote_content));
                tvNum.setTextColor(mContext.getResources().getColor(R.color.color_vote_content));
            } else {
                tvContent.setTextColor(mContext.getResources().getColor(R.color.color_vote_content_2));
                tvNum.setTextColor(mContext.getResources().getColor(R.color.color_vote_num));
            }

            voteLayout.setOnClickListener(null);
        } else {

            // Not voted: show the divider, tint the text with the post color if there is one, and
            // make the row tappable.
            divider.setVisibility(View.VISIBLE);

            if (mColor != 0) {
                tvContent.setTextColor(mContext.getResources().getColor(mColor));
            }

            voteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Removing every row's listener first means the user cannot cast a second vote
                    // while the bars animate.
                    clearListeners();

                    // The post and option are updated locally before the request is sent. For
                    // example, an option with 5 of 10 votes becomes 6 of 11 and its ratio goes
                    // from 50 to 55.
                    data.is_voted = IS_VOTED;
                    data.voted_option = item.id;
                    item.realNum += 1;
                    item.vote_num = String.valueOf(item.realNum);
                    data.totalVote += 1;

                    // Every option's ratio is recomputed against the new total, because the other
                    // options' shares go down as well.
                    for (OptionListData item : mVoteList) {
                        item.ratio = getVoteRatio(data.totalVote, item.realNum);
                    }

                    // As in setVote, the tapped option takes the post color and the palette colors
                    // after it move one place right.
                    if (pos <= mVoteColorList.size()) {
                        mVoteColorList.add(pos, mColor);
                    }

                    item.isMySelect = true;

                    // gotoVote reads ratio and localColor, so it has to run after these updates.
                    gotoVote();

                    // 参数投票
                    voteTask(item);

                    // 上传第三方
                    BuryPoint.TD.onEvent(mContext, R.string.um_toupiao_option);

                    // 上传后台
                    ContentValues cv = new ContentValues();
                    cv.put("tag_id", data.topic_id);
                    BuryPoint.In.post(mContext, R.string.um_toupiao_option, cv);
                }
            });
        }

    }

    /**
     * 清除点击事件
     */
    private void clearListeners() {
        // Clears all four rows, including hidden ones, whichever row was tapped.
        mVote1.setOnClickListener(null);
        mVote2.setOnClickListener(null);
        mVote3.setOnClickListener(null);
        mVote4.setOnClickListener(null);
    }

    /**
     * 投票任务
     */
    private void voteTask(OptionListData item) {
        if (item == null) {
            return;
        }

        // GET request to the vote endpoint with the chosen option's id and the id of the post it
        // belongs to.
        final HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/vote/vote");
        launcher.putParam("option_id", item.id);
        launcher.putParam("post_id", item.post_id);

        launcher.excute();
    }

    /**
     * 开始投票
     */
    private void gotoVote() {

        // Nothing is animated when the post has no options.
        if (mVoteList == null || mVoteList.isEmpty()) {
            return;
        }

        for (int i = 0; i < mVoteList.size(); i++) {
            OptionListData item = mVoteList.get(i);

            // Colors are read again from the updated palette so the new selection takes the post
            // color.
            if (i < mVoteColorList.size()) {
                item.localColor = mVoteColorList.get(i);
            }

            if (i == 0) {
                startToRun(mVote1, item);
            } else if (i == 1) {
                startToRun(mVote2, item);
            } else if (i == 2) {
                startToRun(mVote3, item);
            } else if (i == 3) {
                startToRun(mVote4, item);
            }
        }
    }

    /**
     * 开始动画
     *
     * @param voteLayout
     * @param item
     */
    private void startToRun(View voteLayout, OptionListData item) {
        final VoteProgressView progressView = (VoteProgressView) voteLayout.findViewById(R.id.vote_progress);
        final TextView tvNum = (TextView) voteLayout.findViewById(R.id.tv_vote_num);
        final TextView tvContent = (TextView) voteLayout.findViewById(R.id.tv_vote_content);
        final View divider = voteLayout.findViewById(R.id.vote_divider);

        // Only the bar is checked; the other views are expected to exist in the same layout.
        if (progressView == null) {
            return;
        }

        // The divider used for unvoted rows is hidden, and the percentage and bar are shown.
        divider.setVisibility(View.GONE);
        tvNum.setText(item.ratio + "%");
        tvNum.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setColor(item.localColor);

        if (item.isMySelect) {
            tvContent.setTextColor(mContext.getResources().getColor(R.color.color_vote_content));
            tvNum.setTextColor(mContext.getResources().getColor(R.color.color_vote_content));
        } else {
            tvContent.setTextColor(mContext.getResources().getColor(R.color.color_vote_content_2));
            tvNum.setTextColor(mContext.getResources().getColor(R.color.color_vote_num));
        }

        // The bar grows from 0 to the ratio over VOTE_ANIMATION_DURATION, with progress set on
        // each frame; a 67 percent option sweeps 0 to 67.
        ValueAnimator animator = ValueAnimator.ofInt(0, item.ratio);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value = (int) animation.getAnimatedValue();
                progressView.setProgress(value);
            }
        });
        animator.setDuration(VOTE_ANIMATION_DURATION).start();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the analytics hook runs here; the container itself does nothing on click.
        VdsAgent.onClick(this, v);
    }
}
