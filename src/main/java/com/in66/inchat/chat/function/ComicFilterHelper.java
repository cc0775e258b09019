/*
 * Draws inFilter onto output, then draws inBase over it with an alpha that falls as levelAlpha
 * rises, and returns output.
 */
package com.in66.inchat.chat.function;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class ComicFilterHelper {
	/**
	 * 彩色与灰色结果进行合成
	 *
	 * @param inFilter 彩色与灰色合成
	 * @param inBase   alpha过的彩色，与其他bitmap合成
	 */
	public static Bitmap mergeEffect(Bitmap output, Bitmap inFilter, Bitmap inBase, int levelAlpha) {
		long l = System.currentTimeMillis();
		if (inFilter != null) {
			Canvas can = new Canvas(output);
			Paint paint = new Paint();
			can.drawBitmap(inFilter, 0, 0, paint);
			// alpha = 255 - levelAlpha/2 - levelAlpha*2, so levelAlpha 40 gives 255-20-80 = 155
			// and levelAlpha 100 gives 5.
			paint.setAlpha(255 - (levelAlpha >> 1) - (levelAlpha << 1));
			can.drawBitmap(inBase, 0, 0, paint);

			Log.e("Dana ———", String.valueOf(System.currentTimeMillis() - l));
			return output;
		} else {
			// A null inFilter leaves output untouched.
			return null;
		}
	}

}
