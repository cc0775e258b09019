package com.bellaza.infashion.lib.widget.asyncimage;

/**
 * Told when an image load into a CommonAsyncImageView ends.
 */
public interface CommonImageLoaderListener {
    void onComplete();

    void onFailed();
}
