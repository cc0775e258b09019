package com.in66.cityparty.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The phone's gallery, as its media provider answers: every picture in the camera folder, newest first.
 * A picture's uri ends in its number, the oldest being 1.
 */
public class Gallery extends ContentProvider {

    /** The camera folder (DCIM/Camera on the phone's storage): a picture put here is in the gallery. */
    public static File folder() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        return camera;
    }

    /** The pictures, oldest first. */
    public static File[] photos() {
        File[] all = folder().listFiles();
        Arrays.sort(all, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return all;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        MatrixCursor c = new MatrixCursor(cols);
        File[] photos = photos();
        for (int i = photos.length - 1; i >= 0; i--) {
            File photo = photos[i];
            java.awt.image.BufferedImage image;
            try {
                image = javax.imageio.ImageIO.read(photo);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            long t = photo.lastModified();
            c.addRow(new Object[]{photo.getPath(), photo.getName(), t, 0.0, 0.0, "image/jpeg", photo.length(), t / 1000, t / 1000,
                    image.getWidth(), image.getHeight(), "Camera"});
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Opening a picture by its uri reads its file, as the media provider does. */
    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        File photo = photos()[Integer.parseInt(uri.getLastPathSegment()) - 1];
        return android.os.ParcelFileDescriptor.open(photo, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }
}
