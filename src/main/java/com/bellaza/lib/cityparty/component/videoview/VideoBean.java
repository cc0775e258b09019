/*
 * Plain holder for one video's path, MIME type, bit rate, frame width and height, duration and
 * size, with public fields and matching getters and setters. Nothing is checked or derived, so
 * unset fields stay null or 0.
 */
package com.bellaza.lib.cityparty.component.videoview;

/**
 * Metadata of a local video file.
 */
public class VideoBean {
    public String path;
    public String mime;
    /**
     * Kept as text rather than a number.
     */
    public String bitRate;
    public int width;
    public int height;
    public long duration;
    public long size;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getMime() { return mime; }
    public void setMime(String mime) { this.mime = mime; }
    public String getBitRate() { return bitRate; }
    public void setBitRate(String bitRate) { this.bitRate = bitRate; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
}
