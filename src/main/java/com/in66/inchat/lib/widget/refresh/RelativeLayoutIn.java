/*
 * A transparent RelativeLayout that inflates a header with an icon and a progress image and plays
 * a refresh animation on them. The icon fades out while the progress image fades in, and shortly
 * after the progress image starts spinning without end. The animators are built once, either on
 * the first attach or on the first start call, and are cancelled on detach.
 * setRefreshingEndAnimation puts both images back to their idle look, and view animation start and
 * end callbacks are relayed to an optional Animation.AnimationListener.
 */
package com.in66.inchat.lib.widget.refresh;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.in66.inchat.lib.R;
import com.bellaza.infashion.common.base.animation.interpolator.Cubic;

public class RelativeLayoutIn extends RelativeLayout {

    private View mContentView;
    ImageView mIvProgress;
    ImageView mIvIcon;

    private AnimatorSet animatorSet;
    private ObjectAnimator disappearAnim;
    private ObjectAnimator showAnim;
    private ObjectAnimator rotateAnim;

    private Animation.AnimationListener mListener;

    public RelativeLayoutIn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RelativeLayoutIn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutIn(Context context) {
        this(context, null);
    }

    /**
     * Both int arguments are ignored; this behaves exactly like the single-argument constructor.
     */
    public RelativeLayoutIn(Context context, int circleBgLight, int circleBgLight1) {
        this(context);
    }

    private void initView() {
        setBackgroundColor(0x00000000);

        // The view is inflated with no parent, so its layout params come only from lp below.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.business_lib_swiprefreshlayout_top, null);

        mIvProgress = (ImageView) mContentView.findViewById(R.id.swip_iv_progress);
        mIvIcon = (ImageView) mContentView.findViewById(R.id.swip_iv_icon2);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mContentView, lp);

        // The progress image starts invisible; showAnim later fades it from 0 to 1.
        ViewCompat.setAlpha(mIvProgress, 0);
    }

    private void initAnimation() {

        disappearAnim = ObjectAnimator.ofFloat(mIvIcon, "alpha", 1, 0);
        disappearAnim.setDuration(600);

        showAnim = ObjectAnimator.ofFloat(mIvProgress, "alpha", 0, 1);
        showAnim.setDuration(600);

        // Going from -95 to -455 is one full 360-degree turn per 1000 ms cycle. RESTART with
        // ease-in/out makes each turn slow down at both ends.
        rotateAnim = ObjectAnimator.ofFloat(mIvProgress, "rotation", -95, -455);
        rotateAnim.setRepeatMode(ValueAnimator.RESTART);
        rotateAnim.setInterpolator(Cubic.INOUT);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(disappearAnim, showAnim);
        // Rotation begins 200 ms after the set starts, while the 600 ms fades are still running.
        // Because rotateAnim repeats forever, the set only stops when cancelled.
        animatorSet.play(rotateAnim).after(200);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animators are created only once, so reattaching reuses them.
        if (animatorSet == null) {
            initAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Cancelling leaves the properties at whatever mid-animation values they had, so the three
     * setters restore the idle state explicitly. Rotation goes back to 0, not the -95 start angle.
     */
    public void setRefreshingEndAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        ViewCompat.setRotation(mIvProgress, 0);
        ViewCompat.setAlpha(mIvIcon, 1);
        ViewCompat.setAlpha(mIvProgress, 0);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    public void setRefreshingStartAnimation() {
        // This may run before the view is attached, so the animators are built here if needed.
        // Otherwise the running set is cancelled so start() replays it from the beginning.
        if (animatorSet == null) {
            initAnimation();
        } else {
            animatorSet.cancel();
        }

        animatorSet.start();
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (mListener != null) {
            // getAnimation() is the view's current Animation, which is null when none is set.
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }
}
