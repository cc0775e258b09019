/*
 * Builds one radar user view in code: an avatar filling a FrameLayout and a 24 dp hook icon at its
 * bottom-right, hidden until the user is a friend. setData fills the avatar and hook from a shake
 * result. A click on the view starts UCFindRadarDetailActivity with that user's fields as extras,
 * and the caller adds getContentView() to the radar.
 */
package com.in66.inchat.find.widget.radar;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.in66.inchat.chat.R;
import com.in66.inchat.find.activity.UCFindRadarDetailActivity;
import com.in66.inchat.lib.widget.avatar.HeadView;

/**
 * One user on the radar: the avatar, with a hook once the user is a friend. Tapping another
 * user's avatar opens the radar detail screen for that user.
 */
public class RadarTargetView implements View.OnClickListener {

    private final Context mContext;
    private final FrameLayout mContentView;
    private final HeadView mHeadView;
    private final ImageView mIvHook;
    private BeanRadarShakeResult.BeanShakeResult mData;

    public RadarTargetView(Context context) {
        mContext = context;
        mContentView = new FrameLayout(context);
        mHeadView = new HeadView(context);
        // -1 is MATCH_PARENT, so the avatar takes the whole size the radar gives this view.
        mContentView.addView(mHeadView, new FrameLayout.LayoutParams(-1, -1));
        mIvHook = new ImageView(context);
        mIvHook.setImageResource(R.drawable.icon_radar_hook);
        mIvHook.setVisibility(View.GONE);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        mContentView.addView(mIvHook, new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM));
        mContentView.setOnClickListener(this);
    }

    public void setData(BeanRadarShakeResult.BeanShakeResult data) {
        mData = data;
        mHeadView.setHeadIcon(data.avatar);
        mHeadView.setHeadIconBorderColor(0xffffffff);
        mHeadView.setHeadIconBorderWidth(4);
        // setData only shows the hook; setHook is public so a user who becomes a friend later can
        // be marked too.
        if (data.is_friend) {
            setHook();
        }
    }

    public BeanRadarShakeResult.BeanShakeResult getData() {
        return mData;
    }

    public void setHook() {
        mIvHook.setVisibility(View.VISIBLE);
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        // The centre view (the user himself) is put on the radar with setCenterView and has no
        // detail screen.
        if (mData == null || mContentView.getTag() == RadarContainer.CENTER_TAG) {
            // mData is null until setData, so a click before then does nothing.
            return;
        }
        Intent intent = new Intent(mContext, UCFindRadarDetailActivity.class);
        // The detail screen gets every field of the result under these keys.
        intent.putExtra("radar_user_id", mData.id);
        intent.putExtra("radar_user_avatar", mData.avatar);
        intent.putExtra("radar_user_name", mData.name);
        intent.putExtra("radar_user_is_friend", mData.is_friend);
        intent.putExtra("radar_user_is_banana", mData.is_banana);
        mContext.startActivity(intent);
    }
}
