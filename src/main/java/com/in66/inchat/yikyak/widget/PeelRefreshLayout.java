/*
 * A transparent header view holding a progress animation and a text label, started and stopped
 * through setRefreshingStartAnimation and setRefreshingEndAnimation. It also forwards the start
 * and end of any view animation run on itself to an optional Animation.AnimationListener.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.in66.inchat.lib.view.EyeProgressView;
import com.in66.inchat.topic.R;

/**
 * 咻咻的刷新圈自定义view
 */
public class PeelRefreshLayout extends RelativeLayout {
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIvProgress != null) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIvProgress != null) {
        }
    }

    /**
     * Both views come from layout_peel_refresh in initView.
     */
    EyeProgressView mIvProgress;
    TextView mTvLoading;

    private View mContentView;
    /**
     * Optional receiver for this view's own animation start and end; it may stay null.
     */
    private Animation.AnimationListener mListener;

    public PeelRefreshLayout(Context context) {
        this(context, null);
    }

    public PeelRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeelRefreshLayout(Context context, int totalDragDistance, int spinnerColor) {
        this(context);
    }

    /**
     * The other constructors chain here, so initView runs exactly once per instance.
     */
    public PeelRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        // Inflating with a null root drops the layout params of the XML root; the params built
        // below are used instead.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_peel_refresh, null);
        mIvProgress = (EyeProgressView) mContentView.findViewById(R.id.iv_loading_gif);
        mTvLoading = (TextView) mContentView.findViewById(R.id.tv_loading_text);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills the parent and pins the content to the bottom, centred horizontally.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);

        addView(mContentView, layoutParams);
    }

    /**
     * 刷新动画结束
     */
    public void setRefreshingEndAnimation() {
        // Stops the progress animation and resets the label; skipped if the progress view was not
        // found in the layout.
        if (mIvProgress != null) {
            mIvProgress.stopAnim();

            mTvLoading.setText(R.string.peel_refresh);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    public void setRefreshingStartAnimation() {
        if (mIvProgress != null) {
            // Starts the progress animation; the label is set in the same call so it is in place
            // while loading shows.
            mIvProgress.startAnim();

            mTvLoading.setText(R.string.peel_refresh);
        }
    }

    /**
     * The framework calls this when a view animation on this view starts; getAnimation returns
     * that animation for the listener.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (mListener != null) {
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Mirrors onAnimationStart for the end of the animation.
        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }
}
