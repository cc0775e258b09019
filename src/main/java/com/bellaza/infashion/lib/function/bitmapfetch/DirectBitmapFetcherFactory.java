/*
 * Supplies DirectBitmapFetcher instances to BitmapFetcherFactory users, passing context, id and
 * uri unchanged.
 */
package com.bellaza.infashion.lib.function.bitmapfetch;

import android.content.Context;

public class DirectBitmapFetcherFactory implements BitmapFetcherFactory {

    @Override
    public AbsBitmapFecher newInstance(Context context, String id, String uri) {
        return new DirectBitmapFetcher(context, id, uri);
    }
}
