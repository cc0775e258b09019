/*
 * Header view for pull to refresh: it inflates a layout holding an EyeProgressView and a label
 * into itself, and switches between a running animation with the release text and a stopped one
 * with the pull text. View animations run on this view are reported to an optional
 * Animation.AnimationListener.
 */
package com.in66.inchat.lib.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.in66.inchat.lib.R;
import com.in66.inchat.lib.view.EyeProgressView;

public class RelativeLayoutBanana extends RelativeLayout {

    private View mContentView;
    EyeProgressView mIvProgress;
    TextView mTvLoading;
    private Animation.AnimationListener listener;
    public RelativeLayoutBanana(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RelativeLayoutBanana(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutBanana(Context context) {
        this(context, null);
    }

    /**
     * The two int arguments are not used and no attributes are passed on; only the context reaches
     * the superclass.
     */
    public RelativeLayoutBanana(Context context, int circleBgLight, int defStyle) {
        super(context);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        // 初始化content view.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.business_lib_swiprefreshlayout_top_banana, null);
        mIvProgress = (EyeProgressView) mContentView.findViewById(R.id.iv_loading_gif);
        mTvLoading = (TextView) mContentView.findViewById(R.id.tv_loading_text);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mContentView, layoutParams);

    }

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

    public void setRefreshingEndAnimation() {
        if (mIvProgress != null) {
            mIvProgress.stopAnim();
            // Only mIvProgress is null-checked, so the layout must also contain the text view.
            mTvLoading.setText(R.string.swipe_refresh_pull);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener){
        this.listener = listener;
    }

    public void setRefreshingStartAnimation() {
        if (mIvProgress != null) {
            mIvProgress.startAnim();
            mTvLoading.setText(R.string.swipe_refresh_release);
        }
    }

    /**
     * Called by View when an animation set on this view starts; the current animation is passed on
     * after the superclass handler runs.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) {
            listener.onAnimationEnd(getAnimation());
        }
    }
}
