package com.bellaza.lib.cityparty.widget.util;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * AspectRatioMeasure helps you reuse your logic to measure view with certain aspect ratio.
 */
public class AspectRatioMeasure {
    /**
     * When this is set and claims a method, PatchProxy.isSupport returns true and the call goes to
     * accessDispatch instead of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Holds a packed View.MeasureSpec for each side, not plain pixel sizes.
	 */
	public static class Spec {
        public int width;
        public int height;
    }

    /**
	* Given the aspect ratio and layout contrains, update the size spec for the view.
	* <p>
	* If layoutParams.height is 0 or wrap_content, we'll adjust our height to match, given the
	* view's width spec.
	* <p>
	* Otherwise, if layoutParams.width is 0 or wrap_content, we'll adjust our width to match
	* given the view's height spec.
	*
	* @param spec measure spec for the view
	* @param aspectRatio  aspect Ratio == width/height
	* @param layoutParams layout params for view
	* @param horizontalPadding horizontal padding within the view
	* @param verticalPadding vertical padding within the view
	*/
	public static void updateMeasureSpec(Spec spec, float aspectRatio, @Nullable ViewGroup.LayoutParams layoutParams,
                                         int horizontalPadding, int verticalPadding) {
        if (PatchProxy.isSupport(new Object[]{spec, new Float(aspectRatio), layoutParams, new Integer(horizontalPadding), new Integer(verticalPadding)}, null, changeQuickRedirect, true, 9508, new Class[]{Spec.class, Float.TYPE, ViewGroup.LayoutParams.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{spec, new Float(aspectRatio), layoutParams, new Integer(horizontalPadding), new Integer(verticalPadding)}, null, changeQuickRedirect, true, 9508, new Class[]{Spec.class, Float.TYPE, ViewGroup.LayoutParams.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
		// A ratio of zero or less would divide by zero or give negative sizes. Without layout
		// params nothing decides which side adapts, so the spec stays unchanged.
		if (aspectRatio <= 0 || layoutParams == null) {
			return;
		}

		// Height wins: if both sides are 0 or wrap_content, only height is derived from width.
		if (shouldAdjust(layoutParams.height)) {
			int widthSize = View.MeasureSpec.getSize(spec.width);
			// The ratio applies to the content box, so padding is removed and then added back.
			// With width 400, horizontal padding 20, vertical 10 and ratio 2, height is 380 / 2 +
			// 10 = 200.
			int height = (int) ((widthSize - horizontalPadding) / aspectRatio + verticalPadding);
			// resolveSize caps the result by an AT_MOST limit or replaces it with an EXACTLY size.
			// Either way the result is always EXACTLY.
			spec.height = View.MeasureSpec.makeMeasureSpec(
					View.resolveSize(height, spec.height),
					View.MeasureSpec.EXACTLY
			);
		} else if (shouldAdjust(layoutParams.width)) {
			int heightSize = View.MeasureSpec.getSize(spec.height);
			int width = (int) ((heightSize - verticalPadding) * aspectRatio + horizontalPadding);
			spec.width = View.MeasureSpec.makeMeasureSpec(
					View.resolveSize(width, spec.width),
					View.MeasureSpec.EXACTLY
			);
		}

	}

	private static boolean shouldAdjust(int dim) {
		return dim == 0 || dim == ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
