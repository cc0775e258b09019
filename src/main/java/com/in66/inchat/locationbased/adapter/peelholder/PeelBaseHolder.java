/*
 * Shared base for the Peel list row holders: it keeps the hosting activity plus list context set
 * through setters. Subclasses read the source (mFrom) and GPS string inside click handlers at
 * click time, so setter calls made any time before a click are seen. showDialog builds a GPS tip
 * dialog whose single action opens the app's settings page.
 */
package com.in66.inchat.locationbased.adapter.peelholder;

import android.app.Activity;
import android.view.View;

import com.in66.inchat.delegate.abstractclass.AbstractViewHolder;
import com.in66.inchat.delegate.util.PermissionUtil;
import com.in66.inchat.yikyak.bean.BeanPeelList;
import com.in66.inchat.yikyak.widget.GpsTipView;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;

/**
 * 类描述：Peel基类
 */
public abstract class PeelBaseHolder extends AbstractViewHolder {
    protected Activity mActivity;
    /**
     * Subclasses compare this with "base" and "nearby". Any other value, including null, gives no
     * analytics label and a null launch source.
     */
    protected String mFrom;
    protected String mGps;
    protected String mIsRemote;
    protected BeanPeelList.BeanCurrentPlace mPlace;

    public PeelBaseHolder(Activity activity, View itemView) {
        super(itemView);
        mActivity = activity;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    /**
     * The type is passed straight to GpsTipView, which decides the tip shown.
     */
    protected void showDialog(String type) {
        final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mActivity);
        final GpsTipView gpsTipView = new GpsTipView(mActivity, type);
        gpsTipView.setOnClickListener(new GpsTipView.OnClickListener() {
            @Override
            public void onClick() {
                PermissionUtil.gotoAppDetailSetting(mActivity);
                // Dismissing after the settings jump closes the tip once the user acts on it. The
                // dialog is final so the listener can capture it.
                inCommonDialog.dismiss();
            }
        });
        inCommonDialog.setContentView(gpsTipView);
        inCommonDialog.show();
    }

    public void setIsRemote(String isRemote) {
        mIsRemote = isRemote;
    }

    public void setGps(String gps) {
        mGps = gps;
    }

    public void setActivityInfo(BeanPeelList.BeanCurrentPlace mCurrentPlace) {
        mPlace = mCurrentPlace;
    }
}
