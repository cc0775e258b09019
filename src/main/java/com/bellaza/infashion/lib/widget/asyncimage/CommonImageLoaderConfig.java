/*
 * Holds image-load options built by fluent setters, each of which stores one field and returns
 * this for chaining. The package-private config() turns those fields into Glide RequestOptions,
 * attaches an optional load listener and post-processor, and starts loading a Uri into a
 * CommonAsyncImageView. Shape transforms follow a fixed priority: circle first, then one uniform
 * corner radius, then per-corner radii. config() reads the fields but never changes them, so one
 * instance can serve many loads.
 */
package com.bellaza.infashion.lib.widget.asyncimage;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bellaza.infashion.lib.util.CropCircleBorderTransformation;
import com.bellaza.infashion.lib.util.CropCircleTransformation;
import com.bellaza.infashion.lib.util.RoundedCornersTransformation;

public class CommonImageLoaderConfig {
    private final String TAG = CommonImageLoaderConfig.class.getSimpleName();
    private PointF mFocusCenterCropPoint;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    private ScaleType mDefaultImageScaleType = ScaleType.FIT_CENTER;
    private ScaleType mFailedImageScaleType = ScaleType.FIT_CENTER;
    private boolean mIsAutoRotateByExif;
    /**
     * -1 means no uniform rounding, because config() rounds corners only when this is above 0.
     */
    private float mCornerRadius = -1;
    /**
     * Indexed 0 to 3 as top-left, top-right, bottom-right, bottom-left; getCornerType depends on
     * this order.
     */
    private float[] mCornerRadiis;
    /**
     * The border is drawn only when this color is non-zero and the width is above 0; otherwise a
     * circle request gets a plain circular crop.
     */
    private int mCircleBorderColor;
    private float mCircleBorderWidth;
    private boolean mIsCircle;
    private long mAnimationFadeDuration = -1;
    private Drawable mDefaultImage;
    private Drawable mFailedImage;
    /**
     * Resource ids count only when above 0, and only when no Drawable of the same kind is set,
     * since the Drawable is checked first.
     */
    private int mDefaultImageResId;
    private int mFailedImageResId;
    /**
     * Used only when both width and height are above 0; otherwise no override size is set on the
     * request.
     */
    private int mExpectWidth;
    private int mExpectHeight;

    /**
     * Private, so instances come from newInstance() and are set up through the chained setters.
     */
    private CommonImageLoaderConfig() {

    }

    public static CommonImageLoaderConfig newInstance() {
        return new CommonImageLoaderConfig();
    }

    public CommonImageLoaderConfig scaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public CommonImageLoaderConfig defaultImageScaleType(ScaleType scaleType) {
        mDefaultImageScaleType = scaleType;
        return this;
    }

    public CommonImageLoaderConfig failedImageScaleType(ScaleType scaleType) {
        mFailedImageScaleType = scaleType;
        return this;
    }

    public CommonImageLoaderConfig defaultImage(Drawable drawable) {
        mDefaultImage = drawable;
        return this;
    }

    public CommonImageLoaderConfig defaultImage(int resId) {
        mDefaultImageResId = resId;
        return this;
    }

    public CommonImageLoaderConfig failedImage(int failedImage) {
        mFailedImageResId = failedImage;
        return this;
    }

    public CommonImageLoaderConfig failedImage(Drawable failedImage) {
        mFailedImage = failedImage;
        return this;
    }

    /**
     * Takes priority over roundCornerRadii, but is ignored when asCircle() is also set.
     */
    public CommonImageLoaderConfig roundCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public CommonImageLoaderConfig roundCornerRadii(float topLeft, float topRight, float bottomRight, float
            bottomLeft) {
        mCornerRadiis = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public CommonImageLoaderConfig circleBorder(int color, float width) {
        mCircleBorderColor = color;
        mCircleBorderWidth = width;
        return this;
    }

    public CommonImageLoaderConfig autoRoateByExif() {
        mIsAutoRotateByExif = true;
        return this;
    }

    public CommonImageLoaderConfig asCircle() {
        mIsCircle = true;
        return this;
    }

    public CommonImageLoaderConfig animationFadeDuration(long animationFadeDuration) {
        this.mAnimationFadeDuration = animationFadeDuration;
        return this;
    }

    public CommonImageLoaderConfig expectWidthAndHeight(int width, int height) {
        mExpectWidth = width;
        mExpectHeight = height;

        return this;
    }

    /**
     * Returns without loading when the view has no Context. The listener and processor may each be
     * null.
     */
    void config(CommonAsyncImageView aiv, Uri uri, final CommonImageLoaderListener listener, final CommonPostProcessor
            processor) {
        Context context = aiv.getContext();
        if (context == null) {
            return;
        }

        RequestOptions options = new RequestOptions();

        // FIT_XY has no case here, so it falls to the default and loads as CENTER_CROP.
        switch (mScaleType) {
            case CENTER_CROP:
                options.centerCrop();
                break;
            case FIT_CENTER:
                options.fitCenter();
                break;
            case CENTER_INSIDE:
                options.centerInside();
                break;

            default:
                options.centerCrop();
                break;
        }

        // The options object is only applied to the builder near the end, so every option has to
        // be set before that apply call.
        RequestBuilder<Drawable> builder = Glide.with(context).load(uri);

        if (null != mDefaultImage) {
            options.placeholder(mDefaultImage);
        } else if (mDefaultImageResId > 0) {
            options.placeholder(mDefaultImageResId);
        }

        if (null != mFailedImage) {
            options.error(mFailedImage);
        } else if (mFailedImageResId > 0) {
            options.error(mFailedImageResId);
        }

        if (mIsCircle) {
            if (mCircleBorderWidth > 0 && mCircleBorderColor != 0) {
                options.transform(new CropCircleBorderTransformation(context, (int) mCircleBorderWidth,
                        mCircleBorderColor));
            } else {
                options.transform(new CropCircleTransformation(context));
            }
        } else if (mCornerRadius > 0) {
            // CenterCrop runs first, so the corners are rounded on the cropped image.
            options.transforms(new CenterCrop(), new RoundedCornersTransformation(context, (int) mCornerRadius, 0));
        } else if (mCornerRadiis != null) {
            // Only the largest radius is passed on; the per-corner values just pick which corners
            // get rounded. For example, radii (8, 0, 12, 0) give a radius of 12 with
            // DIAGONAL_FROM_TOP_LEFT, so both rounded corners use 12.
            float maxCornerRadius = Math.max(Math.max(mCornerRadiis[0], mCornerRadiis[1]),
                    Math.max(mCornerRadiis[2], mCornerRadiis[3]));
            RoundedCornersTransformation.CornerType cornerType = getCornerType(mCornerRadiis);
            options.transforms(new CenterCrop(), new RoundedCornersTransformation(context, (int) maxCornerRadius, 0,
                    cornerType));
        }

        if (mExpectWidth > 0 && mExpectHeight > 0) {
            options.override(mExpectWidth, mExpectHeight);
        }

        // A request listener is attached only when there is a callback to run.
        if (null != listener || null != processor) {
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean
                        isFirstResource) {
                    if (null != listener) {
                        listener.onFailed();
                    }

                    // Returning false leaves the failure unhandled here, so Glide still passes it
                    // to the target, which can show the error image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                        dataSource, boolean isFirstResource) {

                    // Runs before the drawable reaches the view, because returning false
                    // afterwards lets Glide hand it on to the target.
                    if (null != processor) {
                        processor.process(resource);
                    }

                    if (null != listener) {
                        listener.onComplete();
                    }

                    return false;
                }
            });
        }
        builder.apply(options);
        builder.into(aiv);
    }

    /**
     * Tests corner combinations from four corners down to one, and the first match wins. For
     * example, (5, 5, 0, 5) fails the all-four test and the OTHER_BOTTOM_LEFT test, then matches
     * OTHER_BOTTOM_RIGHT. If no radius is above 0, it falls through to ALL.
     */
    private RoundedCornersTransformation.CornerType getCornerType(float[] cornerRadii) {
        if (cornerRadii[0] > 0 && cornerRadii[1] > 0 && cornerRadii[2] > 0 && cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.ALL;
        } else if (cornerRadii[0] > 0 && cornerRadii[1] > 0 && cornerRadii[2] > 0) {
            return RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT;
        } else if (cornerRadii[0] > 0 && cornerRadii[1] > 0 && cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT;
        } else if (cornerRadii[0] > 0 && cornerRadii[2] > 0 && cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT;
        } else if (cornerRadii[1] > 0 && cornerRadii[2] > 0 && cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT;
        } else if (cornerRadii[0] > 0 && cornerRadii[1] > 0) {
            return RoundedCornersTransformation.CornerType.TOP;
        } else if (cornerRadii[0] > 0 && cornerRadii[2] > 0) {
            return RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT;
        } else if (cornerRadii[0] > 0 && cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.LEFT;
        } else if (cornerRadii[1] > 0 && cornerRadii[2] > 0) {
            return RoundedCornersTransformation.CornerType.RIGHT;
        } else if (cornerRadii[1] > 0 && cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT;
        } else if (cornerRadii[2] > 0 && cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.BOTTOM;
        } else if (cornerRadii[0] > 0) {
            return RoundedCornersTransformation.CornerType.TOP_LEFT;
        } else if (cornerRadii[1] > 0) {
            return RoundedCornersTransformation.CornerType.TOP_RIGHT;
        } else if (cornerRadii[2] > 0) {
            return RoundedCornersTransformation.CornerType.BOTTOM_RIGHT;
        } else if (cornerRadii[3] > 0) {
            return RoundedCornersTransformation.CornerType.BOTTOM_LEFT;
        }
        return RoundedCornersTransformation.CornerType.ALL;
    }

    /**
     * Only FIT_CENTER, CENTER_CROP and CENTER_INSIDE have their own branch in config().
     */
    public enum ScaleType {
        FIT_XY,
        FIT_CENTER,
        CENTER_CROP,
        CENTER_INSIDE,
    }
}
