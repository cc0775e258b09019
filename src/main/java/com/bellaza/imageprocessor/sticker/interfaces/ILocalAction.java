/*
 * Contract for parsing data from an asset path and delivering the outcome to an
 * ILocalDataListener.
 */
package com.bellaza.imageprocessor.sticker.interfaces;

public interface ILocalAction {
    void parseFromAssets(final String assetPath, ILocalDataListener listener);
}
