/*
 * Shows one empty-state message in tv_empty, taking both the text and a color resource from t.
 */
package com.in66.inchat.topic.container;

import android.content.Context;
import android.widget.TextView;

import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanPostListEmpty;

public class TopicPostEmptyContainer extends DefaultViewContainer<BeanPostListEmpty> {
    private TextView mTvEmpty;

    public TopicPostEmptyContainer(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        mTvEmpty = (TextView) this.mParentView.findViewById(R.id.tv_empty);
    }

    @Override
    public void setDataToView() {
        mTvEmpty.setText(this.t.text);
        // color is passed to getColor as a resource id. initView must already have run, or
        // mTvEmpty is still null.
        mTvEmpty.setTextColor(mContext.getResources().getColor(this.t.color));
    }

}
