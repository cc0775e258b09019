package com.bellaza.lib.cityparty.component.refresh;

/**
 * 数学相关的工具类
 * 
 */
public class MathUtil {

	/**
	 * 判断移动方向是否偏水平（与水平方向的夹角不超过45度）
	 * @param rawX
	 * @param recentX
	 * @param rawY
	 * @param recentY
	 * @return	夹角不超过45度时返回true，否则返回false
	 */
	public static boolean getMotionOrientation(float rawX, float recentX, float rawY, float recentY) {
		float l1 = rawX - recentX;
		float l2 = rawY - recentY;
		l1 = Math.abs(l1);
		l2 = Math.abs(l2);
		// l3为斜边，b为斜边与水平方向的夹角
		double l3 = Math.sqrt(l1 * l1 + l2 * l2);
		// Example: 10 px sideways and 10 px down round to 45 degrees and count as horizontal. 10
		// sideways and 11 down round to 48 degrees and do not.
		int b = Math.round((float) (Math.asin(l2/l3) / Math.PI * 180));
		return b <= 45;
	}
	
}
