/*
 * Pairs a photo id with its URL and exposes only the URL through BeanItemWithUrl; the id has no
 * getter.
 */
package com.in66.inchat.user.bean;

import com.bellaza.lib.cityparty.delegate.widget.multipleview.BeanItemWithUrl;

public class BeanPhoto implements BeanItemWithUrl {
    String url;
    String photoId;

    public BeanPhoto(String pid, String url) {
        this.url = url;
        this.photoId = pid;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
