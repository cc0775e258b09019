/*
 * Watches the media image store and reports a likely new screenshot to a listener. Each change
 * notification queries all external images, newest-modified first, and goes on only if the image
 * count has grown. It then tests the top row: the image must have been added within the last 1.5
 * seconds, and its decoded bounds must fit within the screen size. Only when these checks pass is
 * the file path handed to the listener. The last seen count is kept between notifications in
 * imageNum.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.in66.inchat.delegate.common.GlobalObject;
import com.bellaza.infashion.lib.util.DisplayUtil;

/**
 * 截屏监听
 */

public class ScreenshotContentObserver extends ContentObserver {
    private Context mContext;
    private ScreenshotContentObserverListener mListener;
    private int imageNum;

    public ScreenshotContentObserver(Context context, ScreenshotContentObserverListener screenshotContentObserverListener) {
        // With a null Handler, onChange is not posted to a looper, so it and the listener callback
        // run on the thread that delivers the notification.
        super(null);
        // Keeps the application context, so the observer holds no reference to a passed Activity
        // or other short-lived context.
        this.mContext = context.getApplicationContext();
        this.mListener = screenshotContentObserverListener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Cursor cursor = null;
        String[] filePrj = new String[]{
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATA,
        };
        try {
            // Sorting by DATE_MODIFIED descending puts the most recently changed image in the
            // first row, which is the only one examined; the age check below uses that row's
            // DATE_ADDED.
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePrj, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            if (cursor == null) {
                return;
            }
            int count = cursor.getCount();
            // Only a growing image count is checked. The first change always is. A count equal to
            // or below the last seen one is not reported, and imageNum follows it down.
            if (imageNum == 0) {
                imageNum = count;
            } else if (imageNum < count) {
                imageNum = count;
            } else {
                imageNum = count;
                return;
            }

            if (!cursor.moveToFirst()) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(columnIndex);
            long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            if (matchAddTime(addTime) && matchPath(path) && matchSize(path)) {
                doReport(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean matchAddTime(long addTime) {
        // DATE_ADDED is stored in seconds, so it is scaled to milliseconds. Example: an image
        // added at 1,000,000 s with the clock at 1,000,000,800 ms gives 800 ms, which passes.
        return (System.currentTimeMillis() - addTime * 1000L) < 1500L;
    }

    private boolean matchSize(String path) {
        int[] screenSize = DisplayUtil.getScreenSize(this.mContext);
        // The height is the larger of the reported screen height and
        // GlobalObject.sRealScreenHeight, so a capture of the full physical screen still fits.
        screenSize[1] = Math.max(screenSize[1], GlobalObject.sRealScreenHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image dimensions are read into outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return screenSize[0] >= options.outWidth && screenSize[1] >= options.outHeight;
    }

    private boolean matchPath(String path) {
        return true;
    }

    private void doReport(String path) {
        if (mListener != null) {
            mListener.onSreenshot(path);
        }
    }

    public interface ScreenshotContentObserverListener {
        void onSreenshot(String path);
    }
}
