package com.bellaza.opengles.utils;

/** Something that holds native or GL resources and frees them in dispose(). */
public interface Disposable {
    void dispose();
}
