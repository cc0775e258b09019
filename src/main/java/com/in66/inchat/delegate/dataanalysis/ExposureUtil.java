/*
 * Reports that a topic entry on the home screen was shown, as the um_home_topic_expos event
 * carrying the tag's name and id.
 */
package com.in66.inchat.delegate.dataanalysis;

import android.content.ContentValues;
import android.content.Context;

import com.in66.inchat.lib.constant.Constants;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

/**
 *Item 曝光的统计
 */
public class ExposureUtil {
    public static class TopicMenuFragmentExposure {
        public static void addId(Context context, String tagId, String name) {
            // Each call sends two GET requests: this direct one, and a second through
            // BuryPoint.In.post with the same fields plus the client type that method sets.
            HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST_STATISTICS,
                    "onepiece/router.html");
            httpLauncher.putParam("action", "um_home_topic_expos");
            httpLauncher.putParam("name", name);
            httpLauncher.putParam("tag_id", tagId);
            httpLauncher.excute();

            ContentValues contents = new ContentValues();
            contents.put("action", "um_home_topic_expos");
            contents.put("name", name);
            contents.put("tag_id", tagId);
            BuryPoint.In.post(context, "um_home_topic_expos", contents);
        }
    }
}
