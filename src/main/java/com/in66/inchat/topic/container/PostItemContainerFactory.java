/*
 * Picks the list item container for a post type string: "4" gets a video container, while "0", any
 * other value or null gets a photo container.
 */
package com.in66.inchat.topic.container;

import android.content.Context;

public class PostItemContainerFactory {
    public static TopicBasePostItemContainer create(Context context, String type) {
        if ("4".equals(type)) {
            return new TopicVideoItemContainer(context);
        } else if ("0".equals(type)) {
            return new TopicPhotoItemContainer(context);
        } else {
            return new TopicPhotoItemContainer(context);
        }
    }
}
