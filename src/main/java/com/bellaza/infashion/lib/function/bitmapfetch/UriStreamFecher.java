/*
 * Picks an opener by the uri's scheme and wraps whatever it gets in a 32 KB buffered stream. http
 * and https use a connection with 20-second connect and read timeouts, file, assets and drawable
 * use the uri with its prefix stripped, and content goes through the content resolver.
 */
package com.bellaza.infashion.lib.function.bitmapfetch;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens http(s), file, content, assets and drawable uris. An http answer other than 200 gives
 * null. The stream is buffered so the fetcher can mark and rewind it.
 */
public class UriStreamFecher implements InputStreamFetcher {

    private static final int BUFFER_SIZE = 32 * 1024;
    private static final int TIMEOUT_MS = 20 * 1000;

    private final Context mContext;

    public UriStreamFecher(Context context) {
        // Holding the application context keeps this fetcher from keeping an activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public InputStream getStream(String uri) throws IOException {
        InputStream in;
        switch (Scheme.ofUri(uri)) {
            case HTTP:
            case HTTPS:
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // Reading the response code performs the request; a 404 or 304 disconnects and
                // returns null rather than reading an error body.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                in = conn.getInputStream();
                break;
            case FILE:
                in = new FileInputStream(Scheme.FILE.crop(uri));
                break;
            case CONTENT:
                in = mContext.getContentResolver().openInputStream(Uri.parse(uri));
                break;
            case ASSETS:
                in = mContext.getAssets().open(Scheme.ASSETS.crop(uri));
                break;
            case DRAWABLE:
                in = mContext.getResources().openRawResource(Integer.parseInt(Scheme.DRAWABLE.crop(uri)));
                break;
            default:
                // A bare path is read as a file.
                in = new FileInputStream(uri);
                break;
        }
        // The content resolver can return null, which passes through as null instead of being
        // wrapped.
        return in == null ? null : new BufferedInputStream(in, BUFFER_SIZE);
    }
}
