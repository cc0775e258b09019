/*
 * Lays child views out left to right in rows that wrap, with a fixed gap between neighbours and
 * between rows. onMeasure hands the padding to measureChildNew, which measures each child, repeats
 * the wrapping to add up row heights, and sets this view's size. onLayout then walks the children
 * again with their measured sizes to place them, so both passes must keep the same wrap rule. Each
 * method first asks PatchProxy whether to dispatch the call elsewhere, and runs its own body only
 * when it does not.
 */
package com.bellaza.infashion.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MultiLineLayout extends ViewGroup {
    /**
     * Static, so it is shared by every instance; each method passes it to PatchProxy.isSupport,
     * and when that returns true the body is skipped in favour of accessDispatch.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gap in pixels between neighbours in a row and between rows; both constructors replace the
     * initial 10 with dp2Px of 8.
     */
    private int mSpacing = 10;// pix

    public MultiLineLayout(Context context) {
        super(context);
        mSpacing = dp2Px(context, 8f);
    }

    public MultiLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp2Px(context, 8f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //遍历所有子View
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8268, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8268, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int pr = getPaddingRight();
            int pb = getPaddingBottom();
            measureChildNew(widthMeasureSpec, heightMeasureSpec, pl, pt, pr, pb);
        }

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 8269, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 8269, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Width comes from the assigned bounds, not from the width set while measuring, so
            // rows wrap here as they did in measuring only when the parent grants the measured
            // width.
            int width = r - l;
            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int pr = getPaddingRight();
            int vl = pl, vt = pt, vMaxHeight = 0;
            for (int childid = 0, count = getChildCount(); childid < count; childid++) {
                View childView = getChildAt(childid);
                int vW = childView.getMeasuredWidth();
                int vH = childView.getMeasuredHeight();
                // Example: width 300, padding 10 on each side, spacing 16, children 120 wide: the
                // first goes at left 10, the second at 146 (146 + 120 + 10 = 276 fits), and the
                // third would end at 282 + 120 + 10 = 412 > 300, so it starts a new row.
                if (vl + vW + pr > width) {//超长了
                    vl = pl;//为左边距
                    vt = vt + mSpacing + vMaxHeight;//换行了,内容高度再加上间距
                    vMaxHeight = vH;
                }
                vMaxHeight = Math.max(vH, vMaxHeight);
                childView.layout(vl, vt, vl + vW, vt + vH);
                vl += mSpacing + vW;//重新定位下一个child view的left
            }
        }
    }

    private void measureChildNew(int widthMeasureSpec, int heightMeasureSpec, int pl, int pt, int pr, int pb) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), new Integer(pl), new Integer(pt), new Integer(pr), new Integer(pb)}, this, changeQuickRedirect, false, 8270, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), new Integer(pl), new Integer(pt), new Integer(pr), new Integer(pb)}, this, changeQuickRedirect, false, 8270, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // The hint is the spec size, so wrap_content and unspecified widths take the width
            // they are given, as EXACTLY does. Rows wrap against that value.
            int widthHint = MeasureSpec.getSize(widthMeasureSpec),
                    // pl + 子View宽度 + pr 的和不能超过 vViewWidth,否则换行
                    vViewWidth = resolveSize(widthHint, widthMeasureSpec);

            // 同一行的行高取这一行中子View Height最大的那个
            int vMaxHeight = 0;
            int vl = pl;//left
            int vt = pt;//top

            int vW = 0;
            int vH = 0;

            for (int childid = 0; childid < getChildCount(); childid++) {
                //先测量 child
                View childView = getChildAt(childid);
                LayoutParams lp = childView.getLayoutParams();
                // Padding is passed as space already used, so a match_parent child gets at most
                // the width inside the padding; the spacing is not subtracted.
                int wSpec = getChildMeasureSpec(widthMeasureSpec, pl + pr, lp.width);
                int hSpec = getChildMeasureSpec(heightMeasureSpec, pt + pb, lp.height);
                childView.measure(wSpec, hSpec);

                //这里的宽高就是经过测量以后的child view的宽高
                vW = childView.getMeasuredWidth();
                vH = childView.getMeasuredHeight();

                if (vl + vW + pr > vViewWidth) {//超过了宽度,换行
                    vt = vt + mSpacing + vMaxHeight;//换行了,内容高度再加上间距
                    // The wrapped child sits at pl, so vl moves past it and its trailing gap in
                    // one step, matching where onLayout puts the next child.
                    vl = pl + mSpacing + vW;//新的一行从左边距开始,已放入当前child
                    vMaxHeight = vH;
                } else {
                    vl = vl + mSpacing + vW;
                }
                vMaxHeight = Math.max(vH, vMaxHeight);//获取此行中最高的view
            }
            // With no children vMaxHeight stays 0, so the height is just pt + pb.
            vt = vt + vMaxHeight + pb;//vt是内容的高度所以需要加上pb
            // resolveSize returns the spec size under EXACTLY, the smaller of vt and the spec size
            // under AT_MOST, and vt itself under UNSPECIFIED.
            setMeasuredDimension(vViewWidth,
                    resolveSize(vt, heightMeasureSpec));
        }
    }

    private int dp2Px(Context context, float dp) {
        if (PatchProxy.isSupport(new Object[]{context, new Float(dp)}, this, changeQuickRedirect, false, 8271, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context, new Float(dp)}, this, changeQuickRedirect, false, 8271, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)).intValue();
        } else {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel: 8dp at density 2.0 gives 16.5, cast to 16; at density
            // 1.5 gives 12.5, cast to 12.
            return (int) (dp * scale + 0.5f);
        }
    }
}
