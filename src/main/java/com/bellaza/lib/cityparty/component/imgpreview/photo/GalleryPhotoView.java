/*
 * PhotoView that moves between a thumbnail's on-screen rectangle and its own laid-out place using
 * translation and scale around a top-left pivot. Positions come from getLocationOnScreen, so the
 * view should be laid out before an animation starts. The scale steps skip, or fall back to 1,
 * while width or height is 0. Each animation fades the given views along and clears its listener
 * when it ends, so a later animate() call cannot fire an old callback.
 */
package com.bellaza.lib.cityparty.component.imgpreview.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable photo that can fly in from, and back to, a thumbnail's rectangle on screen, fading
 * the given background views along.
 */
public class GalleryPhotoView extends PhotoView {

    /**
     * Milliseconds shared by the moves and the fades, so they finish together.
     */
    private static final long DURATION = 300;

    public interface OnEnterAnimaEndListener {
        void onEnterAnimaEnd();
    }

    public interface OnExitAnimaEndListener {
        void onExitAnimaEnd();
    }

    public GalleryPhotoView(Context context) {
        super(context);
    }

    public GalleryPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public GalleryPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Grows the photo from startRect to its own place, fades alphaViews in, then hides
     * hideOnEnd (a preview shown meanwhile) and calls the listener.
     */
    public void playEnterAnimaInternal(Rect startRect, List<View> alphaViews, final View hideOnEnd,
            final OnExitAnimaEndListener listener) {
        setVisibility(VISIBLE);
        fade(alphaViews, 0f, 1f);
        // Start pose: scaled to the rectangle's size and shifted onto it, from which the animation
        // runs back to no translation and scale 1.
        placeAt(startRect);
        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (hideOnEnd != null) {
                            hideOnEnd.setVisibility(GONE);
                        }
                        if (listener != null) {
                            listener.onExitAnimaEnd();
                        }
                    }
                }).start();
    }

    /** Moves this view (sized like from) from the from rectangle to the to rectangle. */
    public void translateToCenter(Rect from, Rect to, List<View> alphaViews,
            final OnEnterAnimaEndListener listener) {
        setVisibility(VISIBLE);
        fade(alphaViews, 0f, 1f);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Adding the current translation turns the screen gap into an absolute translation. A view
        // at screen x 100 with translation 20, and from.left 40, gets 40 - 100 + 20 = -40.
        setTranslationX(from.left - loc[0] + getTranslationX());
        setTranslationY(from.top - loc[1] + getTranslationY());
        animate().translationXBy(to.left - from.left).translationYBy(to.top - from.top).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (listener != null) {
                            listener.onEnterAnimaEnd();
                        }
                    }
                }).start();
    }

    /** Shrinks the photo back into endRect and fades alphaViews out. */
    public void playExitAnima(Rect endRect, List<View> alphaViews, final OnExitAnimaEndListener listener) {
        fade(alphaViews, 1f, 0f);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Scale factors map the current size onto endRect; a 1080-wide view returning to a
        // 270-wide thumbnail scales by 0.25.
        float sx = getWidth() == 0 ? 1 : (float) endRect.width() / getWidth();
        float sy = getHeight() == 0 ? 1 : (float) endRect.height() / getHeight();
        // Pivot 0 keeps the top-left corner fixed while scaling, so translating that corner to
        // endRect's corner lines the shrunk view up with the rectangle.
        setPivotX(0);
        setPivotY(0);
        animate().translationX(endRect.left - loc[0] + getTranslationX())
                .translationY(endRect.top - loc[1] + getTranslationY()).scaleX(sx).scaleY(sy)
                .setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (listener != null) {
                            listener.onExitAnimaEnd();
                        }
                    }
                }).start();
    }

    private void placeAt(Rect rect) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        setPivotX(0);
        setPivotY(0);
        // While the view has no size yet, the scale is left as it is and only the position is set.
        if (getWidth() > 0 && getHeight() > 0) {
            setScaleX((float) rect.width() / getWidth());
            setScaleY((float) rect.height() / getHeight());
        }
        // loc already includes any translation, so rect.left - loc[0] is the shift from the
        // laid-out place only while the view is untranslated.
        setTranslationX(rect.left - loc[0]);
        setTranslationY(rect.top - loc[1]);
    }

    private static void fade(List<View> views, float from, float to) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                // Alpha jumps to the from value at once, before the fade starts.
                v.setAlpha(from);
                v.animate().alpha(to).setDuration(DURATION).start();
            }
        }
    }
}
