/*
 * Picks the camera preview size that best fits the screen: findCloselySize sorts the supported
 * preview sizes with SizeComparator and returns the first. The comparator ranks sizes by how close
 * their height/width ratio is to the screen's, and breaks ties by the summed absolute width and
 * height difference from the screen.
 */
package com.bellaza.lib.comm.qrcode.camera;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.hardware.Camera;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(15)
public final class CameraConfigurationUtils {

    private static final String TAG = "CameraConfiguration";
    public static ChangeQuickRedirect changeQuickRedirect;

    private CameraConfigurationUtils() {
    }

    public static Point findCloselySize(Camera.Parameters parameters, Point screenResolution) {
        if (PatchProxy.isSupport(new Object[]{parameters, screenResolution}, null, changeQuickRedirect, true, 9638, new Class[]{Camera.Parameters.class, Point.class}, Point.class)) {
            return (Point) PatchProxy.accessDispatch(new Object[]{parameters, screenResolution}, null, changeQuickRedirect, true, 9638, new Class[]{Camera.Parameters.class, Point.class}, Point.class);
        }
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        // Sorts the returned list in place, best match first; an empty list would make get(0)
        // throw.
        Collections.sort(rawSupportedSizes, new SizeComparator(screenResolution.x, screenResolution.y));
        Camera.Size previewSize = rawSupportedSizes.get(0);
        // Example: screen 1080x1920 becomes 1920x1080, ratio 0.5625; 1920x1080 and 1280x720 both
        // tie at 0.5625, then distances 0 and 1000 put 1920x1080 first, while 1440x1080 (ratio
        // 0.75) sorts after both.
        return new Point(previewSize.width, previewSize.height);
    }

    /**
     * 根据相机支持preview的size与手机自身的分辨率的比例进行选择, 比例相差越小,选择的优先级越高. 进入最后的size选择. 计算绝对距离: size1.x - size2.x + size1.y - size2.y最小者优先
     */
    private static class SizeComparator implements Comparator<Camera.Size> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final int width;
        private final int height;
        private final float ratio;// height除以width的ratio

        SizeComparator(int width, int height) {
            // Swaps so width always holds the larger side, keeping ratio at most 1 whatever the
            // screen orientation; for example 1080x1920 becomes width 1920, height 1080.
            if (width < height) {
                this.width = height;
                this.height = width;
            } else {// 宽度大于高度, 或者相等.目前没有考虑过有相等的情况
                this.width = width;
                this.height = height;
            }
            this.ratio = (float) this.height / this.width;
        }

        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            if (PatchProxy.isSupport(new Object[]{size1, size2}, this, changeQuickRedirect, false, 9639, new Class[]{Camera.Size.class, Camera.Size.class}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{size1, size2}, this, changeQuickRedirect, false, 9639, new Class[]{Camera.Size.class, Camera.Size.class}, Integer.TYPE)).intValue();
            }
            int width1 = size1.width;
            int height1 = size1.height;
            int width2 = size2.width;
            int height2 = size2.height;
            float ratio1 = (float) height1 / width1;
            float ratio2 = (float) height2 / width2;
            // Negative when size1's ratio lies closer to the screen ratio, so closer ratios sort
            // earlier.
            int iDiff = Float.compare(Math.abs(ratio1 - ratio), Math.abs(ratio2 - ratio));
            if (iDiff == 0) {
                // Only for exactly equal ratio distances: compares the sum of absolute width and
                // height gaps, so e.g. 1920x1080 (gap 0) precedes 1280x720 (gap 640 + 360 = 1000)
                // on a 1920x1080 screen.
                iDiff = Math.abs(width - width1) + Math.abs(height - height1) - Math.abs(width - width2)
                        - Math.abs(height - height2);
            }
            return iDiff;
        }
    }
}
