/*
 * Top refresh header that swaps a static icon for a spinning progress image. On start the icon
 * fades out while the progress image fades in, and 200 ms in, the progress image begins an endless
 * rotation. The animators are built lazily, on attach or on the first start, and the set is
 * cancelled on detach and on end. View animation start and end callbacks go to an optional
 * listener.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bellaza.infashion.common.base.animation.interpolator.Cubic;
import com.bellaza.lib.cityparty.component.R;

/**
 * 顶部刷新动画
 *
 */
public class RelativeLayoutIn extends BaseRelativeLayoutTop{

    ImageView mIvProgress;

    ImageView mIvIcon;

    private View mContentView;

    private Animation.AnimationListener mListener;

    private ObjectAnimator rotateAnim;
    private ObjectAnimator disappearAnim;
    private ObjectAnimator showAnim;
    private AnimatorSet animatorSet;

    public RelativeLayoutIn(Context context) {
        this(context, null);
    }
    public RelativeLayoutIn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutIn(Context context,  AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RelativeLayoutIn(Context context, int circleBgLight, int defStyleAttr) {
        this(context);
    }

    /** 初始化ui */
    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);

        // Inflated without a parent, then added with explicit MATCH_PARENT params aligned to the
        // bottom and horizontal centre.
        mContentView= LayoutInflater.from(getContext()).inflate(R.layout.business_lib_swiprefreshlayout_top,null);
        mIvProgress=(ImageView)mContentView.findViewById(R.id.swip_iv_progress);
        mIvIcon=(ImageView)mContentView.findViewById(R.id.swip_iv_icon2);
        LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mContentView,lp);
        // The progress image starts hidden, so only the icon shows until a refresh starts.
        ViewCompat.setAlpha(mIvProgress, 0f);
    }

    private void initAnimation(){
        disappearAnim = ObjectAnimator.ofFloat(mIvIcon, "alpha", 1f, 0f);
        disappearAnim.setDuration(600);
        showAnim = ObjectAnimator.ofFloat(mIvProgress, "alpha", 0f, 1f);
        showAnim.setDuration(600);
        // From -95 to -455 degrees is one full 360-degree turn per 1000 ms cycle, shaped by the
        // Cubic.INOUT interpolator.
        rotateAnim = ObjectAnimator.ofFloat(mIvProgress, "rotation", -95f, -455f);
        rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnim.setInterpolator(Cubic.INOUT);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(disappearAnim,showAnim);
        // after(200) inserts a 200 ms delay, so the rotation starts while the 600 ms fades are
        // still running; its infinite repeat keeps the set running until it is cancelled.
        animatorSet.play(rotateAnim).after(200);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animatorSet == null) {
            initAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            // Cancelling on detach stops the endless rotation once the view leaves the window.
            animatorSet.cancel();
        }
    }

    @Override
    public void setRefreshingEndAnimation() {
        if(animatorSet!=null){
            animatorSet.cancel();
        }
        // Rotation resets to 0 rather than the animation's -95 start, and both alphas return to
        // the idle state set in initView.
        ViewCompat.setRotation(mIvProgress, 0);
        ViewCompat.setAlpha(mIvIcon, 1);
        ViewCompat.setAlpha(mIvProgress, 0);
    }


    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener=listener;
    }

    @Override
    public void setRefreshingStartAnimation() {
        if(animatorSet==null){
            initAnimation();
        }else{
            // Cancelling first makes a repeated start restart from the beginning instead of
            // continuing.
            animatorSet.cancel();
        }
        animatorSet.start();
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if(mListener!=null){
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
