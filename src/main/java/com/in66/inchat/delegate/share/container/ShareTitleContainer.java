/*
 * Builds the dialog's header: a title from an HTML-formatted string resource and a thumbnail
 * loaded with Glide from ShareDialog.mTitleUrl. All of it happens once in initView during
 * construction, so that static URL must be set before the container is created. setData and
 * setListeners do nothing.
 */
package com.in66.inchat.delegate.share.container;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.share.ShareDialog;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.Map;

public class ShareTitleContainer extends ShareDefaultContainer {

    private static final String TAG = "ShareTitleContainer";

    private ImageView mIvPhoto;

    public ShareTitleContainer(Context context) {
        super(context);
    }

    @Override
    public void show() {
        mParentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mParentView.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_title, null);
        mIvPhoto = (ImageView) mParentView.findViewById(R.id.iv_share_thumb_photo);
        TextView titleView = (TextView) mParentView.findViewById(R.id.share_dialog_title);
        String title = mContext.getResources().getString(R.string.bussiness_share_title_hint_3);
        // Html.fromHtml turns the resource's markup into styled text instead of showing the tags.
        titleView.setText(Html.fromHtml(title));
        setContainerHeight();
        // Shows the launcher icon while the image loads, then fills the view with a center crop.
        GlideApp.with(mIvPhoto.getContext()).load(ShareDialog.mTitleUrl).placeholder(R.drawable.icon_launcher).centerCrop().into(mIvPhoto);
    }

    private void setContainerHeight() {
        // Posted because the root, inflated without a parent, has no layout params yet. By the
        // time the Runnable runs, the root must have been added to a parent, or getLayoutParams
        // returns null. The height is then fixed from 47 passed through DisplayUtil.dip2px.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mParentView.getLayoutParams();
                layoutParams.height = DisplayUtil.dip2px(mContext, 47);
                mParentView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setListeners() {

    }

    public void setData(Map<Integer, Runnable> listSet) {

    }
}
