/*
 * Lazily builds one shared HttpProxyCacheServer and returns it on every later call, ignoring the
 * context passed to those calls.
 */
package com.in66.inchat.topic.common;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.in66.inchat.delegate.common.ChatFolder;

import java.io.File;

public class VideoCacheServiceHelper {
    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            // Uses the application context so the static proxy does not keep an Activity alive.
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context.getApplicationContext());
            File cacheFile = new File(ChatFolder.getVideoCacheDir());
            // Uses the chat video cache folder only if it already exists as a directory; otherwise
            // the builder keeps its default location.
            if (null!=cacheFile&&cacheFile.isDirectory()) {
                builder.cacheDirectory(cacheFile);
            }
            sProxy = builder.build();
        }

        return sProxy;
    }
}
