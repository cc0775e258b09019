/*
 * Animates a view's layout height or width between two pixel values by writing each animated
 * integer into the view's LayoutParams and reapplying them. The overloads without a listener pass
 * null, so no AnimatorListener is attached.
 */
package com.in66.inchat.chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class AnimUtils {

  /**
   * 改变layout高度动画
   */
  public static void animLayoutHeight(final View view, int start, int end,
                                      long duration, Interpolator iterpolator) {
    animLayoutHeight(view, start, end, duration, iterpolator, null);
  }

  /**
   * 改变layout高度动画
   */
  public static void animLayoutHeight(final View view, int start, int end,
                                      long duration, Interpolator iterpolator, Animator.AnimatorListener animationListener) {
    ValueAnimator anim = new ValueAnimator();
    // ofInt interpolates integers from start to end over the duration; with start 0, end 200 and a
    // linear interpolator, the frame at the halfway point sets 100.
    anim = ValueAnimator.ofInt(start, end);
    anim.setDuration(duration);
    anim.setInterpolator(iterpolator);
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        // The view must already have LayoutParams, because each frame edits them in place.
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.height = value;
        // setLayoutParams is called again so the view requests a new layout; changing the field
        // alone does not trigger one.
        view.setLayoutParams(layout);
      }
    });
    // When a listener is given, it is told about the start, end and cancel of this animation, for
    // example to run code once the target size is reached.
    if (animationListener != null) {
      anim.addListener(animationListener);
    }
    anim.start();

  }

  /**
   * 改变layout宽度动画
   */
  public static void animLayoutWidth(final View view, int start, int end,
                                     long duration, Interpolator iterpolator) {
    animLayoutWidth(view, start, end, duration, iterpolator, null);
  }

  /**
   * 改变layout宽度动画
   */
  public static void animLayoutWidth(final View view, int start, int end,long duration, Interpolator iterpolator, Animator.AnimatorListener animationListener) {
    ValueAnimator anim = new ValueAnimator();
    anim = ValueAnimator.ofInt(start, end);
    anim.setDuration(duration);
    anim.setInterpolator(iterpolator);
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        // The same per-frame steps as the height version, applied to the width.
        layout.width = value;
        view.setLayoutParams(layout);
      }
    });
    if (animationListener != null) {
      anim.addListener(animationListener);
    }
    anim.start();

  }
}
