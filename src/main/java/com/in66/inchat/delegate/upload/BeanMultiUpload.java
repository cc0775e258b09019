/*
 * Holds a file path, with its ext and type strings, for one upload.
 */
package com.in66.inchat.delegate.upload;

public class BeanMultiUpload {
    public String path;

    public String ext;

    public String type;

}
