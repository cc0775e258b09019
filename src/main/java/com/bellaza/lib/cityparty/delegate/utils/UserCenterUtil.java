package com.bellaza.lib.cityparty.delegate.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.inchat.delegate.statistics.StatisticsUtil;

/**
 * Helpers shared by the user centre pages.
 */
public class UserCenterUtil {

    /** True when userId is the logged-in user's id. */
    public static boolean isMe(Context context, String userId) {
        BeanLoginData data = LoginPrefs.getInstance(context).getLoginData();
        return data != null && !TextUtils.isEmpty(userId) && userId.equals(data.id);
    }

    /** True for null, an empty string or only blanks. */
    public static boolean isTotalEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** Sends a statistics event named by the string resource, with each {key, value} pair. */
    public static void addStatistics(int actionResId, String[][] pairs) {
        ContentValues values = null;
        if (pairs != null) {
            values = new ContentValues();
            for (String[] pair : pairs) {
                if (pair != null && pair.length >= 2) {
                    values.put(pair[0], pair[1]);
                }
            }
        }
        StatisticsUtil.onEventSelf(actionResId, values);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // A copy: the caller owns and recycles what it gets, while the drawable still shows its own.
            Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
            return shown.copy(shown.getConfig() != null ? shown.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
