/*
 * Adds name, times, location, mime type, size and a selection flag to the path from BasePhotoBean,
 * all filled through setters. Identity rests on the path alone, and equals and hashCode agree on
 * that, so these beans can be kept in hash sets or used as map keys by file.
 */
package com.in66.inchat.delegate.publish.album;

/**
 * One row of the system image store, as PhotoQueryUtil reads it. Two beans are equal when their
 * paths are equal.
 */
public class PhotoBean extends BasePhotoBean {
    private String name;
    /**
     * Three long time fields are kept exactly as given, with no unit conversion; unset ones stay
     * 0, as do latitude and longitude.
     */
    private long dataTaken;
    private double latitude;
    private double longitude;
    private String mime;
    private long size;
    private long dateCreate;
    private long dateModify;
    /**
     * A plain flag, kept apart from GalleryItem's numbered selectPos.
     */
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path counts: two beans for the same file with different sizes or dates are
        // equal. A GalleryItem is not a PhotoBean, so it never matches one even when the paths
        // agree, and a bean with a null path matches nothing.
        return o instanceof PhotoBean && path != null && path.equals(((PhotoBean) o).path);
    }

    @Override
    public int hashCode() {
        // Follows equals: the path's hash, or 0 when there is no path.
        return path == null ? 0 : path.hashCode();
    }
}
