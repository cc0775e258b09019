/*
 * Declares the stream opener and the Scheme enum, which sorts a uri by its prefix, adds that
 * prefix to a path and strips it from a uri.
 */
package com.bellaza.infashion.lib.function.bitmapfetch;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Opens a stream for an image uri.
 */
public interface InputStreamFetcher {

    InputStream getStream(String uri) throws IOException;

    enum Scheme {
        /**
         * UNKNOWN's prefix is just "://", so ofUri skips it explicitly and returns it only when
         * nothing else matches.
         */
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            // Locale.US keeps the lowercasing the same whatever the device locale is.
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        /**
         * The uri without its scheme prefix: "file:///sdcard/a.jpg" gives "/sdcard/a.jpg".
         */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            // The prefix check ignores case, but the cut is made by length, so the rest of the uri
            // keeps its own case.
            return uri.substring(uriPrefix.length());
        }
    }
}
