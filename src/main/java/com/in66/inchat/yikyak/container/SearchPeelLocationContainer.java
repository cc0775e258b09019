/*
 * Binds one place-search result row: the name, an optional icon when the place is flagged as an
 * activity, and the address. It also attaches a click handler that posts an analytics event and
 * then reports the row position to the container's callback. The event logged depends on whether
 * the item came from history or from a live search result.
 */
package com.in66.inchat.yikyak.container;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;
import com.in66.inchat.topic.R;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanBaseSearchPeelLocation;

public class SearchPeelLocationContainer extends DefaultListItemContainer {
    public SearchPeelLocationContainer(Context context) {
        super(context);
    }

    /**
     * The row view may be a reused one. For that reason each branch sets both the text and the
     * compound drawable, so nothing from an earlier item stays visible.
     */
    @Override
    public void resetData(View convertView, Object object, final int position) {
        final BeanBaseSearchPeelLocation.BeanItemLocation item = (BeanBaseSearchPeelLocation.BeanItemLocation) object;

        // A null item returns before anything is bound. The view keeps whatever text and listener
        // it already had.
        if (item == null) {
            return;
        }
        View mLayoutRootContainer = convertView.findViewById(R.id.ll_root_container);
        TextView tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
        TextView tvLocationDetail = (TextView) convertView.findViewById(R.id.tv_location_detail);

        if (!TextUtils.isEmpty(item.name)) {
            tv_location_name.setText(item.name);
            if (item.is_activity) {
                Drawable dr = mContext.getResources().getDrawable(R.drawable.icon_activity_address);
                // setCompoundDrawables draws nothing for a drawable without bounds. This line
                // gives the icon its intrinsic size first.
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                tv_location_name.setCompoundDrawables(null, null, dr, null);

            } else {
                tv_location_name.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tv_location_name.setText("");
            tv_location_name.setCompoundDrawables(null, null, null, null);
        }
        if (!TextUtils.isEmpty(item.address)) {
            tvLocationDetail.setText(item.address);
        } else {
            tvLocationDetail.setText("");
        }

        // The listener is replaced on every bind. It captures this bind's item and position, so
        // clicks always refer to the current data.
        mLayoutRootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Both branches send the same event to two channels, TD and In. The In post also
                // carries the item name under "word".
                if (item.isHistory) {
                    BuryPoint.TD.onEvent(mContext, R.string.um_nationwide_click_searchbox_clickrecentsearch);

                    ContentValues value = new ContentValues();
                    value.put("word", item.name);
                    BuryPoint.In.post(mContext, R.string.um_nationwide_click_searchbox_clickrecentsearch, value);

                } else {
                    BuryPoint.TD.onEvent(mContext, R.string.um_nationwide_click_searchbox_printword_clicksearchresult);

                    ContentValues value = new ContentValues();
                    value.put("word", item.name);
                    BuryPoint.In.post(mContext, R.string.um_nationwide_click_searchbox_printword_clicksearchresult, value);
                }

                // Only the position is passed on. The callback owner must look up the item itself.
                if (mICallback != null) {
                    mICallback.onClick(position);
                }
            }
        });
    }
}
