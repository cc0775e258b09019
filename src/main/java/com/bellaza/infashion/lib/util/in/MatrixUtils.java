/*
 * Small helpers that map a rectangle's center through a Matrix and compare two integers within a
 * tolerance.
 */
package com.bellaza.infashion.lib.util.in;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

//关于matrix的工具类
public class MatrixUtils {
	/**
	 * 返回一个矩形经 matrix 变换后的中心点
	 * matrix:对矩形施加的变换
	 * recWidth:矩形的宽度
	 * recHeight:矩形的高度
	 */
	public static PointF getCenterPointAfterTransformRectangleByMatrix(
			Matrix matrix, float recWidth,
			float recHeight) {
		RectF srcRect = new RectF(0, 0,recWidth,recHeight);
		RectF dstRect = new RectF();
		// mapRect stores the axis-aligned bounds of the mapped corners, whose center is the mapped
		// center whenever the matrix has no perspective.
		matrix.mapRect(dstRect, srcRect);
		
		//以下是近似算法，通过取矩形的中心点获得变换后的中心点
		PointF rtnPoint = new PointF(dstRect.centerX(),dstRect.centerY());
		return rtnPoint;
	}
	//判断两个数字近似相等
	public static boolean isApproximateEqual(int num0,int num1,int wave){
		int absDec = Math.abs(num0 - num1);
		// The bound is inclusive: 10 and 13 with wave 3 count as equal.
		boolean bol = (absDec <= wave)?true:false;
		return bol;
	}
}
