/*
 * Binds a list row that asks the user to set a roaming location: the row is made visible, its text
 * comes from the item's content, and the set button logs analytics and then opens
 * RoamingLocationActivity through Launcher.
 */
package com.in66.inchat.locationbased.adapter.peelholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.RoamingLocationActivity;
import com.in66.inchat.yikyak.event.CloseRoamingEvent;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import org.greenrobot.eventbus.EventBus;

public class PeelRoamHolder extends PeelBaseHolder {
    public View mVSetRoaming;
    public View mVGotoSet;
    public TextView mTvContent;

    public PeelRoamHolder(Activity activity, View itemView) {
        super(activity, itemView);

        mVSetRoaming = itemView.findViewById(R.id.ll_roaming_location);
        mVGotoSet = itemView.findViewById(R.id.tv_goto_set);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void bind(Object viewHolder, int position, Object data, int viewType) {
        // The caller must pass this holder type and a DataPeelInfo, or the casts throw
        // ClassCastException.
        PeelRoamHolder holder = (PeelRoamHolder) viewHolder;
        DataPeelInfo obj = (DataPeelInfo) data;

        // The row is made visible on every bind, whatever state a recycled view had before.
        holder.mVSetRoaming.setVisibility(View.VISIBLE);
        holder.mVGotoSet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BuryPoint.TD.onEvent(mActivity, R.string.um_base_noset_goset);
                BuryPoint.In.post(mActivity, R.string.um_base_noset_goset);
                // Both BuryPoint channels are posted before gotoSetRoaming, which posts one more
                // event through BuryPoint.ALL.
                gotoSetRoaming();
            }
        });

        // Empty content clears the text view, so a recycled row does not keep text from an
        // earlier item.
        if(!TextUtils.isEmpty(obj.content)) {
            holder.mTvContent.setText(obj.content);
        } else {
            holder.mTvContent.setText("");
        }
    }

    private void closeSetRoaming() {
        final BeanGuideData beanGuideData = LoginPrefs.getInstance(mActivity).getGuideData();
        beanGuideData.isRoamingHintShow = false;
        LoginPrefs.getInstance(mActivity).setGuideData(beanGuideData);

        EventBus.getDefault().post(new CloseRoamingEvent());
    }

    /**
     * Posts the roaming-setting event, then starts RoamingLocationActivity from mActivity through
     * Launcher.
     */
    private void gotoSetRoaming() {
        BuryPoint.ALL.post(R.string.um_manyou_shezhi_go);
        Intent intent = new Intent(mActivity, RoamingLocationActivity.class);
        Launcher.startActivity(mActivity, intent);
    }
}
