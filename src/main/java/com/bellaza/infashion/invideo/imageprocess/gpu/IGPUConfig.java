/*
 * Declares on/off switches for the filter, sticker, mask, distortion and recording stages, plus
 * callbacks that select the current filter and sticker resources.
 */
package com.bellaza.infashion.invideo.imageprocess.gpu;

public interface IGPUConfig {
    void switchFilter(boolean enable);
    void switchPasterSticker(boolean enable);
    void switchMask(boolean enable);
    void switchPasterDistort(boolean enable);
    void switchRecorder(boolean mRecoder);

    void onFilterChanged(int resId);
    void onPasterChanged(int resId, int distort);
}
