/*
 * Frame-based refresh indicator: it inflates a layout holding one ImageView, loads a frame
 * animation drawable into it, and starts or stops that drawable on request. It mirrors the
 * IRefreshTop methods without implementing the interface. It forwards this view's own Animation
 * start and end callbacks to a registered listener.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellaza.lib.cityparty.component.R;

public class IpRefreshView extends FrameLayout {
    private AnimationDrawable mDrawable;
    private View mRootView;
    private ImageView mIvRefresh;
    private Animation.AnimationListener mListener;

    public IpRefreshView(Context context) {
        this(context, null);
    }

    public IpRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IpRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        // With this view as root, the layout is attached here and inflate returns this view
        // itself.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ip_refresh,this);
        mIvRefresh = (ImageView) mRootView.findViewById(R.id.iv_refresh_ip);
        mIvRefresh.setImageResource(R.drawable.animation_refresh);//加载本地图片
        // The cast requires animation_refresh to inflate as an AnimationDrawable.
        mDrawable = (AnimationDrawable) mIvRefresh.getDrawable();
    }

    public void setAnimationListener(Animation.AnimationListener listener){
        mListener=listener;
    }

    public void setRefreshingStartAnimation(){
        if(mDrawable==null){
            mDrawable=(AnimationDrawable)mIvRefresh.getDrawable();
        }
        else{
            // Rewinding to frame 0 makes every start play from the first frame.
            mDrawable.selectDrawable(0);
        }
        mDrawable.start();
    }

    public void setRefreshingEndAnimation(){
        if(mDrawable!=null){
            // Stopping on frame 0 leaves the first image showing.
            mDrawable.selectDrawable(0);
            mDrawable.stop();
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if(mListener!=null){
            // View calls this when an Animation set on this view starts; the listener receives
            // that Animation.
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if(mListener!=null){
            mListener.onAnimationEnd(getAnimation());
        }
    }
}
