/*
 * Parcelable carrier for a photo browser: the on-screen rectangles of a row of photo views and the
 * index of the chosen one. create copies the given list. The parcel constructor reads the list and
 * then the position, in the order writeToParcel writes them. A position of -1 means none is
 * chosen, and getCurrentRect guards against an empty list or an index out of range.
 */
package com.bellaza.lib.cityparty.delegate.bean.photo;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BeanPhotoBrowseInfo implements Parcelable {

    private List<Rect> viewLocalRects;
    private int currentPhotoPosition = -1;

    /**
     * Must read in exactly writeToParcel's order, so a field added to one needs the same place in
     * the other.
     */
    protected BeanPhotoBrowseInfo(Parcel in) {
        viewLocalRects = in.createTypedArrayList(Rect.CREATOR);
        currentPhotoPosition = in.readInt();
    }

    public static final Creator<BeanPhotoBrowseInfo> CREATOR = new Creator<BeanPhotoBrowseInfo>() {
        @Override
        public BeanPhotoBrowseInfo createFromParcel(Parcel in) {
            return new BeanPhotoBrowseInfo(in);
        }

        @Override
        public BeanPhotoBrowseInfo[] newArray(int size) {
            return new BeanPhotoBrowseInfo[size];
        }
    };

    private BeanPhotoBrowseInfo(List<Rect> viewLocalRects, int currentPhotoPosition) {
        // Copies the list, so later changes to the caller's list do not leak in. A null list
        // throws here.
        this.viewLocalRects = new ArrayList<>(viewLocalRects);
        this.currentPhotoPosition = currentPhotoPosition;
    }

    public static BeanPhotoBrowseInfo create(List<Rect> viewLocalRects, int currentPhotoPosition) {
        return new BeanPhotoBrowseInfo(viewLocalRects, currentPhotoPosition);
    }

    public List<Rect> getViewLocalRects() {
        return viewLocalRects;
    }

    /**
     * Stores the reference without copying, unlike create.
     */
    public void setViewLocalRects(List<Rect> viewLocalRects) {
        this.viewLocalRects = viewLocalRects;
    }

    public int getCurrentPhotoPosition() {
        return currentPhotoPosition;
    }

    public void setCurrentPhotoPosition(int currentPhotoPosition) {
        this.currentPhotoPosition = currentPhotoPosition;
    }

    public boolean isValided() {
        return viewLocalRects != null && viewLocalRects.size() != 0 && currentPhotoPosition != -1;
    }

    /**
     * With three rects, position 1 returns the second and position 3 returns null. Position -2
     * passes isValided but fails the >= 0 test.
     */
    public Rect getCurrentRect() {
        if (this.isValided() && (this.currentPhotoPosition < this.viewLocalRects.size())
                && this.currentPhotoPosition >= 0) {
            return this.viewLocalRects.get(this.currentPhotoPosition);
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(viewLocalRects);
        dest.writeInt(currentPhotoPosition);
    }
}
