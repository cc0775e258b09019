/*
 * Header of the activity QR-code page. It sets a spacer view to a given height and shows how many
 * followed friends there are. On the spacer, a touch that starts at a screen point inside
 * activityRect and ends there with a release opens mActivityUrl in a web view.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

public class ActivityCodeHeadViewHolder extends BaseViewHolder{
    private String mActivityUrl;

    /**
     * Held in screen coordinates, since it is tested against raw event positions.
     */
    private Rect mActivityRect;

    private TextView mTvFollowedFriend;

    public ActivityCodeHeadViewHolder(View itemView, Rect activityRect, int emptyHeight) {
        super(itemView);

        mActivityRect = activityRect;

        View emptyView = itemView.findViewById(R.id.usercenter_qrcode_empty);
        mTvFollowedFriend = (TextView) itemView.findViewById(R.id.usercenter_followed_friend);


        // The spacer height comes from the caller, leaving room for whatever activityRect covers.
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = emptyHeight;
        emptyView.setLayoutParams(layoutParams);

        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mActivityRect.contains((int)event.getRawX(),(int) event.getRawY())) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mActivityUrl != null) {
                        RouteManager.WebView.routeWebViewActivity(v.getContext(), mActivityUrl);
                    }
                }
                // A down inside activityRect is consumed so the matching up arrives here; a scroll
                // taken by the parent arrives as a cancel. Other touches are not consumed.
                return false;
            }
        });
    }

    /**
     * The count is passed to the string template as text; with a null activityUrl, taps open
     * nothing.
     */
    public void setData(int count, String activityUrl) {
        mTvFollowedFriend.setText(mTvFollowedFriend.getContext().getString(R.string.activity_qrcode_follow_friend_count_title, count + ""));

        mActivityUrl = activityUrl;
    }
}
