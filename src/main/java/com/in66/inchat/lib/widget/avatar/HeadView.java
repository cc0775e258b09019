/*
 * Shows a round avatar image with a small badge pinned to its lower right corner. init inflates
 * the layout into this view and keeps the avatar and the optional badge. onMeasure re-measures
 * both as squares sized from the inner width and sets the avatar border, and onLayout then moves
 * the badge into a fixed box. Images reach the avatar through Glide, either straight into the view
 * or through a custom target with a fallback on failure, while setVipIcon and setSexType swap the
 * badge image.
 */
package com.in66.inchat.lib.widget.avatar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.in66.inchat.lib.R;
import com.in66.inchat.lib.view.CircleImageView;
import com.bellaza.lib.third.imageloader.GlideApp;

public class HeadView extends RelativeLayout {

  private static final float RATIO_SMALL_ICON = 0.25f;
  private static final float RATIO_ICON_BORDER = 0.025f;

  private static final int CONTENT_LAYOUT_ID = R.layout.story_screenshot_headview;
  private View mHeadVip;
  private CircleImageView mHeadIcon;

  private int mBorderWidth = -1;
  private int mBorderColor = Color.WHITE;
  private float mDensity;

  public HeadView(Context context) {
    this(context, null);
  }

  public HeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    mDensity = getResources().getDisplayMetrics().density;
    LayoutInflater.from(getContext()).inflate(CONTENT_LAYOUT_ID, this);
    // The layout must contain a CircleImageView with this id, since the cast and every later use
    // of mHeadIcon depend on it.
    mHeadIcon = (CircleImageView) findViewById(R.id.transition_avatar_id);
    mHeadIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

    /** 初始化头像的性别标志 */
    mHeadVip = findViewById(R.id.transition_avatar_vip_id);
    // The badge is optional in the layout, so every badge method checks it for null. These rules
    // and the 4dp right margin shape the first layout pass, but onLayout then places a visible
    // badge that is a direct child at its own coordinates.
    if (mHeadVip != null) {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeadVip.getLayoutParams();
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      lp.rightMargin = (int) (4 * mDensity);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureInner();
  }

  private void measureInner() {
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      // Children are re-measured after super so both become squares whatever the layout gave them;
      // with a 200px width and no padding the avatar gets 200x200 and the badge 50x50. The view's
      // own measured size is not changed here.
      if (child == mHeadIcon) {
        int measureW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int specW = MeasureSpec.makeMeasureSpec(measureW, MeasureSpec.EXACTLY);
        child.measure(specW, specW);
      } else if (child == mHeadVip) {
        int measureW = (int) ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_SMALL_ICON);
        int specW = MeasureSpec.makeMeasureSpec(measureW, MeasureSpec.EXACTLY);
        child.measure(specW, specW);
      }
    }
    // A width passed to setHeadIconBorderWidth is kept. Otherwise it is
    // 2.5% of the full width, truncated: 100 gives 2.
    int width = mBorderWidth >= 0 ? mBorderWidth : (int) (getMeasuredWidth() * RATIO_ICON_BORDER);
    mHeadIcon.setBorderWidth(width);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int count = getChildCount();
    int width = getMeasuredWidth();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == View.GONE) {
        continue;
      }

      if (child == mHeadVip) {
        // Puts the badge in a square a quarter of the width wide, flush with the bottom and one
        // sixteenth in from the right, ignoring padding: a width of 160 gives left 110, top 120,
        // right 150, bottom 160.
        child.layout(width * 11 / 16, width - width / 4, width * 15 / 16, width);
      }
    }
  }

  public void setHeadIconBorderColor(int color) {
    mHeadIcon.setBorderColor(color);
  }

  /**
   * Stored so measureInner keeps this width on later passes instead of recomputing it; a negative
   * value brings back the width-based default at the next measure.
   */
  public void setHeadIconBorderWidth(int width) {
    mHeadIcon.setBorderWidth(width);
    mBorderWidth = width;
  }

  public void setHeadIcon(String uri) {
    if (mHeadIcon != null) {
      Drawable defaultAvatarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_place_holder);
      // The application context ties the request to the application's lifecycle rather than to a
      // screen's, so it is not cancelled when a screen stops.
      GlideApp
              .with(getContext().getApplicationContext())
              .asBitmap()
              .load(uri)
              .placeholder(defaultAvatarDrawable)
              .into(mHeadIcon);
    }
  }

  /**
   * This loads into a custom target. On failure the given placeholder is shown, or
   * chat_default_head when it is 0.
   */
  public void setHeadIcon(String url, final int defaultPlaceHolderResId) {
    if (mHeadIcon != null) {
      final int placeHolderResId = defaultPlaceHolderResId != 0 ? defaultPlaceHolderResId : R.drawable.icon_place_holder;
      Drawable defaultAvatarDrawable = ContextCompat.getDrawable(getContext(), placeHolderResId);
      SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
          // The parent is invalidated too, so it redraws after the image changes.
          mHeadIcon.setImageDrawable(resource);
          ((View) mHeadIcon.getParent()).invalidate();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
          super.onLoadFailed(errorDrawable);
          mHeadIcon.setImageResource(defaultPlaceHolderResId != 0 ? defaultPlaceHolderResId : R.drawable.chat_default_head);
        }

      };
      GlideApp
              .with(getContext().getApplicationContext())
              .load(url)
              .placeholder(defaultAvatarDrawable)
              .into(simpleTarget);
    }
  }

  /**
   * 设置性别显示
   */
  public void setVipIcon(int resId) {

    if (mHeadVip != null) {
      // A zero resource clears the badge image but leaves its visibility as it was.
      if (0 != resId) {
        ((ImageView) mHeadVip).setImageResource(resId);
      } else {
        ((ImageView) mHeadVip).setImageDrawable(null);
      }
    }
  }

  public void setSexType(TYPE type) {
    if (mHeadVip != null) {
      if (TYPE.MALE == type) {
        ((ImageView) mHeadVip).setImageResource(R.drawable.icon_business_male);
        mHeadVip.setVisibility(View.VISIBLE);
      } else if (TYPE.FEMALE == type) {
        ((ImageView) mHeadVip).setImageResource(R.drawable.icon_business_female);
        mHeadVip.setVisibility(View.VISIBLE);
      } else {
        ((ImageView) mHeadVip).setImageDrawable(null);
        // NONE and a null type both land here; INVISIBLE keeps the badge's space in the layout,
        // unlike GONE.
        mHeadVip.setVisibility(View.INVISIBLE);
      }
    }
  }

  public enum TYPE {
    MALE,
    FEMALE,
    NONE,
  }
}
