/*
 * Binds one admin entry to a list row. It casts the item to BeanAdminData, shows its name in
 * tv_name and forwards taps on the name to the container's callback along with the row position.
 */
package com.in66.inchat.user.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;
import com.in66.inchat.user.R;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAdminData;

/**
 * @package com.in66.inchat.user.container
 */
public class SuperAdminItemContainer extends DefaultListItemContainer {
    public SuperAdminItemContainer(Context context) {
        super(context);
    }

    @Override
    public void resetData(View contentView, final Object data, final int pos) {
        TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);
        // Any item that is not a BeanAdminData fails here with ClassCastException.
        BeanAdminData adminData = (BeanAdminData) data;
        // An empty or null name clears the text the view already had.
        if (!TextUtils.isEmpty(adminData.name)) {
            tvName.setText(adminData.name);
        } else {
            tvName.setText("");
        }
        // A new listener is set on every bind and replaces the old one, so a reused row view
        // reports its current pos.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // GrowingIO click tracking hook, called before the app's own handling.
                VdsAgent.onClick(this, view);
                // The callback belongs to the base container and may be unset; taps are then
                // dropped.
                if (mICallback != null) {
                    mICallback.onClick(pos);
                }
            }
        });
    }
}
