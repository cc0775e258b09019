package com.bellaza.infashion.lib.function.bitmapfetch;

import android.content.Context;

/**
 * Makes the fetcher that BitmapDownloader runs for one id and uri.
 */
public interface BitmapFetcherFactory {
    AbsBitmapFecher newInstance(Context context, String id, String uri);
}
