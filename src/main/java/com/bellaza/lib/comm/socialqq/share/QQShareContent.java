/*
 * A QQ share content that adds an image list, which only the Qzone routes read, and that replaces
 * an empty title with "in".
 */
package com.bellaza.lib.comm.socialqq.share;

import android.text.TextUtils;

import java.util.List;

public class QQShareContent extends InShareBaseContent {

    private List<String> imgList;


    public QQShareContent(Builder builder) {
        super(builder);
        imgList = builder.imgList;
    }


    /**
     * Returns "in" when the stored title is null or empty, so QQ and Qzone are always sent a
     * non-empty title.
     */
    @Override
    public String getTitle() {
        return TextUtils.isEmpty(super.getTitle()) ? "in" : super.getTitle();
    }

    public List<String> getImgList() {
        return this.imgList;
    }


    public static class Builder extends InShareBaseContent.Builder<QQShareContent, Builder> {

        private List<String> imgList;


        public Builder setImgList(List<String> list) {
            this.imgList = list;
            return this;
        }

        /**
         * Still stores the single image object that parseImageObj reads; only the deprecation mark
         * differs from the inherited method.
         */
        @Deprecated
        @Override
        public Builder setImage(Object object) {
            return super.setImage(object);
        }

        @Override
        public QQShareContent build() {
            return new QQShareContent(this);
        }
    }
}
