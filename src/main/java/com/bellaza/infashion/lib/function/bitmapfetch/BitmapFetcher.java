/*
 * Contract for cancellable bitmap fetchers that run sync or async and report per id to an
 * observer, with an optional Config.
 */
package com.bellaza.infashion.lib.function.bitmapfetch;

import android.graphics.Bitmap;

public interface BitmapFetcher extends Runnable {

    void setOnResultObserver(OnResultObserver ll);

    void setConfig(Config config);

    void fetchAsync();

    Bitmap fetchSync();

    void cancel();

    interface OnResultObserver {
        void onSuccess(String id, Bitmap bm);

        void onFailed(String id);
    }

    interface PostProcessor {
        Bitmap process(String id, Bitmap bitmap);
    }

    class Config {
        public int maxWidth = -1;
        public int maxHeight = -1;
        public boolean isConsiderRotation;
        public PostProcessor mPostProcessor;

        /**
         * True if both limits are positive, rotation is on, or a post-processor is set; the -1
         * defaults mean no size limit.
         */
        public boolean isValid() {
            return (maxWidth > 0 && maxHeight > 0) || isConsiderRotation || mPostProcessor != null;
        }
    }
}
