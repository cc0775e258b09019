/*
 * Shows a vertical column of five colour swatches in a popup, slides them down into place each
 * time it opens, and reports either the tapped colour or a dismissal with no choice. Clicks only
 * do something after setOnColorSelectListener has attached a handler to every swatch. The
 * mIsSelectItem flag is set by a click and read by the dismiss listener, which then clears it for
 * the next showing.
 */
package com.in66.inchat.chat.popwindow.selectcolor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.in66.inchat.chat.R;
import com.bellaza.infashion.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each swatch sits in a square slot of mCircleSize plus mPadding on both sides, which is also the
 * value getWidth reports.
 */
public class SelectColorPopupWindow extends PopupWindow {
    private static final String TAG = SelectColorPopupWindow.class.getSimpleName();

    private Context mContext;
    private List<ColorView> mColorViews;
    private ValueAnimator mValueAnimator;
    private LinearLayout mVContent;
    private int mCircleSize;
    private int mPadding;
    /**
     * Colour resource ids in top-to-bottom display order; the position passed to onColorSelected
     * is the index into this array.
     */
    private int[] mColors = {R.color.select_color_2, R.color.select_color_1, R.color.select_color_3, R.color.select_color_4, R.color.select_color_5};
    private boolean mIsSelectItem;
    private OnColorSelectListener mListener;

    public SelectColorPopupWindow(Context context) {
        mColorViews = new ArrayList<>();
        mContext = context;
        mCircleSize = DisplayUtil.dip2px(mContext, 27f);
        mPadding = DisplayUtil.dip2px(mContext, 4f);

        initView();

        // PopupWindow needs a background drawable for outside-touch and back-key dismissal to work
        // on older platform releases, so an empty BitmapDrawable is set.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // A click sets mIsSelectItem before calling dismiss, so this callback fires only
                // when the popup closes without a choice, such as an outside touch.
                if (!mIsSelectItem && mListener != null) {
                    mListener.onDismissWithNothing();
                }
                // Reset here so the next showing starts with no selection recorded.
                mIsSelectItem = false;
            }
        });
    }

    private void initView() {
        mVContent = new LinearLayout(mContext);
        mVContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mVContent.setOrientation(LinearLayout.VERTICAL);
        // One shared params object gives every swatch the same square slot size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mCircleSize + mPadding * 2, mCircleSize + mPadding * 2);
        for (int colorId : mColors) {
            ColorView colorView = new ColorView(mContext);
            colorView.setLayoutParams(params);
            colorView.setColor(mContext.getResources().getColor(colorId));
            colorView.setPadding(mPadding, mPadding, mPadding, mPadding);
            mColorViews.add(colorView);
            mVContent.addView(colorView);
        }

        setContentView(mVContent);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The animator is started before the window is shown, so the swatches start out at their
        // hidden offset rather than flashing in their final places.
        startAnimation();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops a run still in progress so the update listener no longer moves views of a closed
        // popup.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    private void startAnimation() {
        // The animator is built once and reused; later showings only restart it.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float mAnimationValue = (float) animation.getAnimatedValue();
                    // startPosition is one slot height. If the two sizes come out as 54 and 8
                    // pixels, the slot is 70, and swatch i moves from y = -70 at value 0 to y = 70
                    // * i at value 1, its normal place in the vertical layout, with lower swatches
                    // travelling further.
                    int startPosition = mCircleSize + mPadding * 2;
                    for (int i = 0; i < mColorViews.size(); i++) {
                        int indexPosition = i + 1;
                        float position = mAnimationValue * startPosition * indexPosition;
                        mColorViews.get(i).setY(position - startPosition);
                    }
                }
            });
            mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mValueAnimator.setDuration(500);
        }
        mValueAnimator.start();
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        mListener = listener;
        for (int i = 0; i < mColorViews.size(); i++) {
            final int index = i;
            mColorViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be set before dismiss so the dismiss listener does not also report
                    // onDismissWithNothing.
                    mIsSelectItem = true;
                    mListener.onColorSelected(v, ((ColorView) v).getColor(), index);
                    dismiss();
                }
            });
        }
    }

    /**
     * Reports the column width, one slot, instead of the WRAP_CONTENT width set on the window, so
     * callers can position the popup before it is measured.
     */
    public int getWidth() {
        return mCircleSize + mPadding * 2;
    }

    public interface OnColorSelectListener {
        void onColorSelected(View view, @ColorInt int color, int position);

        void onDismissWithNothing();
    }
}
