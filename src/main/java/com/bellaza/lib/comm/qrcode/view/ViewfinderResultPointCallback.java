/*
 * Forwards each candidate point that ZXing reports during decoding to the ViewfinderView given at
 * construction, through addPossibleResultPoint. When an installed Robust patch handles method id
 * 9713, that patch takes the call instead.
 */
package com.bellaza.lib.comm.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 扫描点的回调
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set once in the constructor; every forwarded point goes straight to it, so it must not be
     * null.
     */
    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if (PatchProxy.isSupport(new Object[]{point}, this, changeQuickRedirect, false, 9713, new Class[]{ResultPoint.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{point}, this, changeQuickRedirect, false, 9713, new Class[]{ResultPoint.class}, Void.TYPE);
        } else {
            viewfinderView.addPossibleResultPoint(point);
        }
    }
}
