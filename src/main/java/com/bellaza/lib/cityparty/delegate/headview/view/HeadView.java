/*
 * A FrameLayout that shows a circular avatar with a small badge in its bottom-right corner. init
 * inflates a layout and finds the avatar and badge views by id; onMeasure sizes the avatar to the
 * content width and the badge to a quarter of it, and onLayout then places the badge. The avatar
 * setters load a URL through GlideApp or set a bitmap or resource directly, and the badge setters
 * map a TYPE or string code to a drawable. The border setters keep mBorderColor and mBorderWidth
 * in step on both the avatar view and mAvatarConfig.
 */
package com.bellaza.lib.cityparty.delegate.headview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellaza.infashion.lib.view.CircleImageView;
import com.bellaza.infashion.lib.widget.asyncimage.CommonImageLoaderConfig;
import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.third.imageloader.GlideApp;

/**
 * 带头像、认证的头像
 */
public class HeadView extends FrameLayout {

    /** 布局文件 */
    private static final int CONTENT_LAYOUT_ID = R.layout.bussiness_lib_head_view;

    /** 小图占头像宽度比例*/
    private static final float RATIO_SMALL_ICON = 0.25f;

    /** 头像的边框宽度占头像宽度的比例*/
    private static final float RATIO_ICON_BORDER = 0.025f;

    /** 头像视图 */
    private View mHeadIcon;

    /** 小图标视图 */
    private View mHeadVip;

    /**
     * Badge kinds; NONE, like a null value, hides the badge in setVipIcon(TYPE).
     */
    public enum TYPE {
        /** 认证 */
        VERIFY,
        /** 达人 */
        TALENT,
        /** 标签主 */
        TAG_OWNER,
        /** 品牌认证 */
        BRAND,
        NONE
    }

    /** 屏幕密度 */
    private float mDensity;

    /** 加载显示头像的配置 */
    private CommonImageLoaderConfig mAvatarConfig;

    /** 默认的头像 Uri*/
    private Uri mAvatarDefaultUri;

    /** 头像外部边框宽度*/
    private int mBorderWidth = 0;

    /** 头像外部边框颜色*/
    private int mBorderColor = 0xFFFFFFFF;

    public HeadView(Context context) {
        this(context, null);
    }

    /**
     * Every construction path ends here, so init runs exactly once for each instance.
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** 初始化项目*/
    private void init() {
        Drawable defaultAvatarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bussiness_default_avatar);
        // Screen density, used to convert dp to pixels for the badge margin.
        mDensity = this.getResources().getDisplayMetrics().density;
        // Starts with a white border of width 0, so no border shows until the border setters
        // change it.
        mAvatarConfig = CommonImageLoaderConfig.newInstance()
                .defaultImage(defaultAvatarDrawable)
                .failedImage(R.drawable.bussiness_default_avatar)
                .scaleType(CommonImageLoaderConfig.ScaleType.CENTER_CROP)
                .asCircle()
                .circleBorder(mBorderColor, mBorderWidth);
        mAvatarDefaultUri = Uri.parse("res:///" + R.drawable.bussiness_default_avatar);
        LayoutInflater.from(getContext()).inflate(CONTENT_LAYOUT_ID, this);
        mHeadIcon = findViewById(R.id.transition_avatar_id);
        mHeadVip = findViewById(R.id.transition_avatar_vip_id);
        // Pins the badge to the bottom-right with a 4 dp right margin, e.g. 8 px at density 2.0.
        if (mHeadVip != null) {
            FrameLayout.LayoutParams lp = (LayoutParams) mHeadVip.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // 右下角的认证图标向结束inDent一点距离
            int margin = (int) (4 * mDensity);
            lp.rightMargin = margin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the view's own size first; measureInner only re-measures the two known
        // children from that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureInner();
    }

    private void measureInner() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // 头像
            if (child == mHeadIcon) {
                // The avatar is forced square at the width minus horizontal padding, e.g. width
                // 100 with padding 5 on each side gives 90 by 90, whatever the height.
                int dimen = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int spec = View.MeasureSpec.makeMeasureSpec(dimen, View.MeasureSpec.EXACTLY);
                child.measure(spec, spec);
            } else if (child == mHeadVip) { // 小图标
                // The badge gets a quarter of the same content width, e.g. (int)(90 * 0.25) = 22.
                int dimen = (int) ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_SMALL_ICON);
                int spec = View.MeasureSpec.makeMeasureSpec(dimen, View.MeasureSpec.EXACTLY);
                child.measure(spec, spec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places every child first; only the badge is then moved to fixed bounds.
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        int dimen = getMeasuredWidth();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are skipped, but an INVISIBLE badge is still laid out.
            if (child.getVisibility() != GONE) {
                // Bounds come from the full measured width, ignoring padding: for width 100, (int)
                // math gives left 68, top 75, right 93, bottom 100, so a 25 by 25 box.
                if (child == mHeadVip) {
                    // 从右下角向内部inDent
                    child.layout(dimen * 11 / 16, dimen - dimen / 4, dimen * 15 / 16, dimen);
                }
            }
        }
    }

    /**
     * The color reaches the view only if the avatar is a CircleImageView, but it is always stored
     * and pushed into mAvatarConfig together with the current width.
     */
    public void setHeadIconBorderColor(@ColorInt int color) {
        if(mHeadIcon instanceof CircleImageView) {
            ((CircleImageView) mHeadIcon).setBorderColor(color);
        }
        // 业务层接口统一调用
        this.mBorderColor = color;
        mAvatarConfig.circleBorder(mBorderColor, mBorderWidth);
    }

    /**
     * Mirrors setHeadIconBorderColor: the width is stored and sent to mAvatarConfig alongside the
     * current color.
     */
    public void setHeadIconBorderWidth(int borderWidth) {
        if(mHeadIcon instanceof CircleImageView) {
            ((CircleImageView) mHeadIcon).setBorderWidth(borderWidth);
        }
        // 业务层接口统一调用
        this.mBorderWidth = borderWidth;
        mAvatarConfig.circleBorder(mBorderColor, mBorderWidth);
    }

    /**
     * 设置头像
     */
    public void setHeadIcon(String uri) {
        // Loading is skipped when the context is an Activity that is destroyed or finishing; any
        // other context always loads.
        if (mHeadIcon != null) {
            final Context context = getContext();
            // 当 Activity 已经销毁的时候UI不要刷新了
            if (!(context instanceof Activity) || (!isDestroid((Activity) context) && !((Activity) context).isFinishing())) {
                // On failure Glide shows the default avatar; the cast requires the avatar view to
                // be a CircleImageView.
                GlideApp.with(getContext())
                        .load(uri)
                        .error(R.drawable.bussiness_default_avatar)
                        .centerCrop()
                        .into((CircleImageView) mHeadIcon);
            }
        }
    }

    /**
     * Below API 17 the destroyed state cannot be queried, so it returns false and only isFinishing
     * guards the load.
     */
    public static boolean isDestroid(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * Sets the bitmap directly, with no lifecycle check and no error image.
     */
    public void setHeadIcon(Bitmap bitmap) {
        if (mHeadIcon != null) {
            ((CircleImageView) mHeadIcon).setImageBitmap(bitmap);
        }
    }



    public void setHeadIcon(@DrawableRes int resId) {
        if (mHeadIcon != null) {
            ((CircleImageView) mHeadIcon).setImageResource(resId);
        }
    }

    /**
     * A resource id of 0 clears the badge image; visibility is left unchanged, unlike in the TYPE
     * overload.
     */
    public void setVipIcon(int iconResId) {
        if (mHeadVip != null) {
            if (iconResId != 0) {
                ((ImageView) mHeadVip).setImageResource(iconResId);
            } else {
                ((ImageView) mHeadVip).setImageDrawable(null);
            }
        }
    }

    /**
     * Each known type sets its drawable and makes the badge VISIBLE; any other value clears it and
     * uses INVISIBLE, so the badge keeps its slot in layout.
     */
    public void setVipIcon(TYPE type) {
        if (mHeadVip != null) {
            if (TYPE.VERIFY == type) {
                ((ImageView) mHeadVip).setImageResource(R.drawable.bussiness_icon_verify);
                mHeadVip.setVisibility(View.VISIBLE);
            } else if (TYPE.TALENT == type) {
                ((ImageView) mHeadVip).setImageResource(R.drawable.bussiness_icon_talent);
                mHeadVip.setVisibility(View.VISIBLE);
            } else if (TYPE.TAG_OWNER == type) {
                ((ImageView) mHeadVip).setImageResource(R.drawable.delegate_icon_tag_owner);
                mHeadVip.setVisibility(View.VISIBLE);
            } else if (TYPE.BRAND == type) {
                ((ImageView) mHeadVip).setImageResource(R.drawable.delegate_icon_brand_verify);
                mHeadVip.setVisibility(View.VISIBLE);
            } else {
                ((ImageView) mHeadVip).setImageDrawable(null);
                mHeadVip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps "1" to "4" to VERIFY, TALENT, TAG_OWNER and BRAND; null or any other string becomes
     * NONE, since the equals calls are made on the literals.
     */
    public void setVipIcon(String type) {
        if ("1".equals(type)) {
            setVipIcon(TYPE.VERIFY);
        } else if ("2".equals(type)) {
            setVipIcon(TYPE.TALENT);
        } else if ("3".equals(type)) {
            setVipIcon(TYPE.TAG_OWNER);
        } else if ("4".equals(type)) {
            setVipIcon(TYPE.BRAND);
        } else {
            setVipIcon(TYPE.NONE);
        }
    }

    /**
     * Applies the tint to the avatar only; the badge is not affected.
     */
    public void setHeadColorFilter(int color) {
        if (mHeadIcon != null) {
            ((CircleImageView) mHeadIcon).setColorFilter(color);
        }
    }

}
