/*
 * Video view whose TextureView keeps the video's aspect ratio while covering the screen. It
 * overrides only changeLayoutParams from JYVideoView; the constructors just pass through.
 */
package com.bellaza.lib.cityparty.component.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.bellaza.infashion.lib.util.DisplayUtil;

public class GuideVideoView extends JYVideoView {

    public GuideVideoView(Context context) {
        super(context);
    }

    public GuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void changeLayoutParams(TextureView view, int videoWidth, int videoHeight) {
        // The size is 0 before the video reports it, and dividing by it would give infinite or NaN
        // scales.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        int originalWidth = videoWidth;
        int originalHeight = videoHeight;

        // 计算原始的buffer宽高比
        float originalSizeRatio = (float) originalWidth / (float) originalHeight;

        // 计算目标View的宽高比
        int targetViewWidth = DisplayUtil.getScreenWidth(getContext());
        int targetViewHeight = DisplayUtil.getScreenHeight(getContext());
        float targetViewSizeRatio = (float) targetViewWidth / (float) targetViewHeight;

        int displayWidth = originalWidth;
        int displayHeight = originalHeight;

        // 计算缩放的倍数
        float xBuffToDis = (float) displayWidth / (float) targetViewWidth;
        float yBuffToDis = (float) displayHeight / (float) targetViewHeight;
        float scale = 1;

        // 根据目标View的宽与视频宽的关系确认放大比例
        if (targetViewSizeRatio >= originalSizeRatio) {
            // 宽超出的情况,按宽放大
            scale = (targetViewWidth + 0.0f) / originalWidth;
        } else {
            // 高超出的情况,按高放大
            scale = (targetViewHeight + 0.0f) / originalHeight;
        }
        // One axis ends at scale 1 and the other at least 1, so the overflow is cropped. Screen
        // 1080x1920 with video 1280x720 gives scale 1920/720 ≈ 2.67, X ≈ 3.16 and Y = 1.
        view.setScaleX(xBuffToDis * scale);
        view.setScaleY(yBuffToDis * scale);
    }
}
