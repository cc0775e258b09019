/*
 * Contract for downloading a zip from a URL to a target path and file name, and for unpacking a
 * zip into a target path, both reporting progress through an IPreparedListener.
 */
package com.bellaza.imageprocessor.sticker.interfaces;

public interface IZipAction {
    void downloadZip(final String url, final String targetPath, final String fileName, IPreparedListener zipListener );
    void unzip(final String zipPath, final String targetPath, IPreparedListener zipListener);
}
