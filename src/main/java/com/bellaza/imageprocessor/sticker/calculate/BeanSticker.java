package com.bellaza.imageprocessor.sticker.calculate;

import android.graphics.Bitmap;

/**
 * One sticker of a local template. StickerCalc negates rotation and treats a pointId outside 0..25
 * as 0.
 */
public class BeanSticker {
    public String path;
    public String suffix;
    public int id;
    public int type;//1BG，2fg，3client
    public int duration;
    public int size;//素材大小
    public int rolltype;
    public int h;//px
    public int w;//px
    public float sh;//Scaling ratio
    public float sw;//Scaling ratio
    public float scale;//Scaling ratio
    public int rotation;//Initial rotation
    public int alignX;//px
    public int alignY;//px
    public int pointId;//点名称

    public Bitmap originBitmap;
}
