/*
 * Pairs a photo id with its image URL so it can be shown by grids that read items through getUrl.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.lib.cityparty.component.multipleview.BeanItemWithUrl;

public class BeanPhoto implements BeanItemWithUrl{
    String photoId;
    String url;

    public BeanPhoto(String id, String url){
        this.url = url;
        this.photoId = id;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
