/*
 * Holds one media-store photo's metadata as public fields with bean accessors, plus its pick state
 * and upload state. Picking is driven only by selectPos: isSelected reads it, and setSelected and
 * resetSelected write it, while numbers above 1 are assigned by code outside this class. The copy
 * constructor takes the media fields and selectPos but not progress, status, key or hash, so a
 * copy starts with default upload state (0.0, 0, null, null). Being Serializable, all of these
 * fields, upload state included, go into the serialized form.
 */
package com.bellaza.lib.cityparty.delegate.bean.photo;

import java.io.Serializable;

/**
 * A photo from the media store. selectPos is its 1-based order among the picked photos, 0 when
 * not picked; progress, status, key and hash track its upload when published.
 */
public class GalleryItem implements Serializable {
    public String path;
    public String name;
    public long dataTaken;
    public double latitude;
    public double longitude;
    public String mime;
    public long size;
    public int width;
    public int height;
    public long dateCreate;
    public long dateModify;
    /**
     * Any value of 0 or below counts as not picked, because isSelected tests for a positive value.
     */
    public int selectPos;
    /**
     * This field and the three after it are not copied by the copy constructor.
     */
    public double progress;
    public int status;
    public String key;
    public String hash;

    public GalleryItem() {
    }

    /** A copy of the media fields and the pick order of the given item. */
    public GalleryItem(GalleryItem other) {
        path = other.path;
        name = other.name;
        dataTaken = other.dataTaken;
        latitude = other.latitude;
        longitude = other.longitude;
        mime = other.mime;
        size = other.size;
        width = other.width;
        height = other.height;
        dateCreate = other.dateCreate;
        dateModify = other.dateModify;
        // Copying stops here, so a copy has no upload progress, status, key or hash.
        selectPos = other.selectPos;
    }

    public boolean isSelected() {
        // A negative selectPos also reads as not picked.
        return selectPos > 0;
    }

    /** Unpicking clears the order; picking keeps it, or gives 1 until the list is renumbered. */
    public void setSelected(boolean selected) {
        if (!selected) {
            selectPos = 0;
        } else if (selectPos <= 0) {
            // For example, -3 or 0 becomes 1, while a picked item at 4 stays at 4.
            selectPos = 1;
        }
    }

    public void resetSelected() {
        // Same effect as setSelected(false).
        selectPos = 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDataTaken() {
        return dataTaken;
    }

    public void setDataTaken(long dataTaken) {
        this.dataTaken = dataTaken;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(long dateCreate) {
        this.dateCreate = dateCreate;
    }

    public long getDateModify() {
        return dateModify;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }
}
