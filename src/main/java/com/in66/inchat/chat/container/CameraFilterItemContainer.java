/*
 * Binds a CameraContainer.CameraListItem to a filter row. It sets the thumbnail background, the
 * name when one is given, and the selected marker with a highlight colour. Tapping the thumbnail
 * area reports the row position through mICallback.onClick.
 */
package com.in66.inchat.chat.container;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;

public class CameraFilterItemContainer extends DefaultListItemContainer {

    public CameraFilterItemContainer(Context context) {
        super(context);
    }

    @Override
    public void resetData(View view, Object obj, final int pos) {
        View llFilterThumb = view.findViewById(R.id.ll_filter_layout);
        ImageView ivFilterThumb = (ImageView) view.findViewById(R.id.iv_filter_thumb);
        ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_selected_icon);
        TextView filterName = (TextView) view.findViewById(R.id.tv_filter_name);

        CameraContainer.CameraListItem data = (CameraContainer.CameraListItem) obj;
        ivFilterThumb.setBackgroundResource(data.thumb);
        // An empty or null name leaves the text the view already holds.
        if (!TextUtils.isEmpty(data.name)) {
            filterName.setText(data.name);
        }
        // Selected rows show the marker and the bright text colour; others hide the marker with
        // GONE and use the translucent white resource colour.
        if (data.isSelected) {
            ivSelected.setVisibility(View.VISIBLE);
            filterName.setTextColor(Color.parseColor("#fcf907"));
        } else {
            ivSelected.setVisibility(View.GONE);
            filterName.setTextColor(mContext.getResources().getColor(R.color.rcolor_ffffff_40));
        }

        // A new listener is created on each bind and captures pos, so the row reports the position
        // it was last bound to.
        llFilterThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mICallback != null) {
                    mICallback.onClick(pos);
                }
            }
        });
    }
}
