package com.in66.inchat.delegate.publish.album;

import java.io.Serializable;

/**
 * A picture on the device, known by its file path.
 */
public class BasePhotoBean implements Serializable {
    public String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
