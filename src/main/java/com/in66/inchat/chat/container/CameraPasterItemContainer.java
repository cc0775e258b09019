/*
 * Binds a CameraContainer.CameraListItem to a sticker row: the thumbnail comes from the item's
 * drawable id and a marker shows selection. Tapping the thumbnail reports the row position through
 * mICallback.onClick.
 */
package com.in66.inchat.chat.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;

public class CameraPasterItemContainer extends DefaultListItemContainer {

    public CameraPasterItemContainer(Context context) {
        super(context);
    }

    @Override
    public void initView() {

    }

    @Override
    public void resetData(View view, Object obj, final int pos) {
        ImageView ivPasterThumb = (ImageView) view.findViewById(R.id.iv_item_paster);
        ImageView ivPasterSelected = (ImageView) view.findViewById(R.id.iv_paster_selected);

        CameraContainer.CameraListItem data = (CameraContainer.CameraListItem) obj;
        ivPasterThumb.setBackgroundResource(data.thumb);

        // Created on each bind with the current pos, so a rebound row reports its new position;
        // without a callback set, taps do nothing.
        ivPasterThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mICallback != null) {
                    mICallback.onClick(pos);
                }
            }
        });

        // GONE rather than INVISIBLE, so an unselected row's marker takes no layout space.
        if (data.isSelected) {
            ivPasterSelected.setVisibility(View.VISIBLE);
        } else {
            ivPasterSelected.setVisibility(View.GONE);
        }
    }
}
