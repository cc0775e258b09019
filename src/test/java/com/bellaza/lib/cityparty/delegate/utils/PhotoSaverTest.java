package com.bellaza.lib.cityparty.delegate.utils;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The publish copy that PhotoSaver writes, drawn for real (SmallJobsTest's gallery save runs without drawing, and a
 * drawing case there would need a second backend in its JVM).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSaverTest {

    @Test
    public void savedPhotoIsDrawnAtItsScale() {
        Bitmap half = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.WHITE);
        PhotoIncidental incidental = new PhotoIncidental();
        incidental.bitmapWidth = 40;
        incidental.bitmapHeight = 30;
        incidental.scale = 2f;
        Bitmap saved = BitmapFactory.decodeFile(PhotoSaver.saveSync(half, incidental));
        assertTrue(Color.red(saved.getPixel(35, 25)) > 200);
    }
}
