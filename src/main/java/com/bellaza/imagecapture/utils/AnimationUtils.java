/*
 * Moves a point along a two-phase path driven by a Scroller that counts from 0 to 100 in X.
 * Callers start it with startAnimation and then, on each frame, call computeScrollOffset before
 * reading getCurrentX and getCurrentY. Both getters divide the scroller value by 100 and map that
 * fraction through calculateX and calculateY.
 */
package com.bellaza.imagecapture.utils;

import android.content.Context;
import android.graphics.Point;
import android.widget.Scroller;

public class AnimationUtils {
	private Point sPoint = new Point();
	private Point ePoint = new Point();
	private int mWaveHeight = 20;
	private Scroller mScroller = null;

	private int CURVE_RATION = 6;

	public AnimationUtils(Context context, int sx, int sy, int ex, int ey,
			int waveh) {
		sPoint.x = sx;
		sPoint.y = sy;
		ePoint.x = ex;
		ePoint.y = ey;
		mWaveHeight = waveh;
		mScroller = new Scroller(context, Quad.INOUT);
	}

	public void setStartEndPosition(int sx, int sy, int ex, int ey) {
		sPoint.x = sx;
		sPoint.y = sy;
		ePoint.x = ex;
		ePoint.y = ey;
	}

	private int calculateX(float per) {
		double xCurPos = 0;
		// This condition is per <= 1/6. Over that first sixth, x moves linearly from the start to
		// the end; for example, per = 1/12 puts it halfway. After that, x stays at the end.
		if (per * Math.PI * CURVE_RATION <= Math.PI) {
			xCurPos = (sPoint.x - (sPoint.x - ePoint.x) * per * CURVE_RATION);
		} else {
			xCurPos = ePoint.x;
		}

		return (int) xCurPos;
	}

	private int calculateY(float per) {
		double yCurPos = 0;
		if (per * Math.PI * CURVE_RATION <= Math.PI) {
			// During the same first sixth, y traces half a sine arc above the start and peaks at
			// sy - mWaveHeight when per = 1/12. Afterwards it moves linearly from sy and reaches
			// ey at per = 1.
			yCurPos = sPoint.y
					- mWaveHeight * Math.sin(per * Math.PI * CURVE_RATION);
		} else {
			yCurPos = sPoint.y + (ePoint.y - sPoint.y) * per;
		}

		return (int) yCurPos;
	}

	public void startAnimation(int sx, int sy, int ex, int ey, int waveh) {
		sPoint.x = sx;
		sPoint.y = sy;
		ePoint.x = ex;
		ePoint.y = ey;
		mWaveHeight = waveh;
		// Progress always spans scroller X from 0 to 100, so dividing by 100 in the getters gives
		// a fraction from 0 to 1.
		mScroller.startScroll(0, 0, 100, 0);
	}

	public void startAnimation(int sx, int sy, int ex, int ey, int waveh,
			int duration) {
		sPoint.x = sx;
		sPoint.y = sy;
		ePoint.x = ex;
		ePoint.y = ey;
		mWaveHeight = waveh;
		mScroller.startScroll(0, 0, 100, 0, duration);
	}

	public void startScaleAnimation(int sx, int sy, int ex, int ey, int d) {
		mScroller.startScroll(sx, sy, ex, ey, d);
	}

	public int getCurrentX() {
		return calculateX(mScroller.getCurrX() / 100.0f);
	}

	public int getCurrentY() {
		return calculateY(mScroller.getCurrX() / 100.0f);
	}

	/**
	 * Must run each frame before the positions are read, because it advances the scroller's
	 * current value. It returns false once the scroll has finished.
	 */
	public boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}
}
