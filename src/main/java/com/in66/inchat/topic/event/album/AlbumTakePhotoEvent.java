/*
 * Carries one file path, fixed at construction because the field is final.
 */
package com.in66.inchat.topic.event.album;

public class AlbumTakePhotoEvent {

    public final String path;

    public AlbumTakePhotoEvent(String path0){
        path = path0;
    }
}
