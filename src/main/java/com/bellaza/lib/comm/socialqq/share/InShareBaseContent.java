/*
 * Holds the data for one QQ or Qzone share: a raw image object, title, text, link, a channel code
 * and a content-type code. A self-typed Builder fills these, and the constructor copies its fields
 * one to one. The raw image object becomes imagePath and imageUrl only when parseImageObj runs;
 * until then those getters return whatever the setters or an earlier parse left. QQShareActivity
 * calls parseImageObj just before handing the content to QQShareSupport, which reads the channel,
 * the content type and both image fields to pick a route.
 */
package com.bellaza.lib.comm.socialqq.share;

import com.bellaza.lib.comm.socialbase.ShareContent;
import com.bellaza.lib.comm.socialbase.utils.LoadImageUtil;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InShareBaseContent extends ShareContent {
    public static final int TYPE_QQ = 1;
    public static final int TYPE_QQZONE = 2;
    public static final int TYPE_QQZONE_MOOD = 3;

    /**
     * Set only from the builder. parseImageObj reads it, and any non-String value, null included,
     * sends the parse to the default image.
     */
    private Object imgObj; //也可能会是本地图片路径
    private String imagePath;
    protected String imageUrl;
    private String content;
    private String title;
    private String link;
    /**
     * One of TYPE_QQ, TYPE_QQZONE or TYPE_QQZONE_MOOD; QQShareSupport.share sends nothing for any
     * other value.
     */
    @SHARE_CHANNEL
    private int type;

    public static final int TYPE_CONTENT_PHOTO = 103;
    public static final int TYPE_CONTENT_PHOTO_AND_TEXT = 104;
    /**
     * TYPE_CONTENT_PHOTO or TYPE_CONTENT_PHOTO_AND_TEXT; only the TYPE_QQ route reads it.
     */
    @SHARE_TYPE
    private int contentType;


    /**
     * Source-retention markers with no members, so they are dropped at compile time and nothing in
     * this code checks values against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SHARE_CHANNEL {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SHARE_TYPE {
    }

    public void parseImageObj() {
        if (imgObj instanceof String) {
            //网络图片
            String img = (String) imgObj;
            if (img.startsWith("http")) {
                imageUrl = img;
                SocialLog.e("share 111:image解析:http");
            } else if (img.startsWith("file") && img.length() > 7) {
                imagePath = img.substring(6);
                imageUrl = img;
                SocialLog.e("share 111:image解析:file");
            } else if (img.startsWith("/")) {
                //本地图片路径
                imagePath = img;
                SocialLog.e("share 111:image解析:本地路径");
            } else {
                imagePath = LoadImageUtil.sShareDefaltImagePath;
                SocialLog.e(getClass().getSimpleName() + "111:图片路径无法识别,使用默认图片");
            }
        } else {
            imagePath = LoadImageUtil.sShareDefaltImagePath;
            SocialLog.e(getClass().getSimpleName() + "222:图片无法识别");
        }
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public InShareBaseContent(Builder builder) {
        imgObj = builder.imageObj;
        content = builder.content;
        title = builder.title;
        link = builder.link;
        type = builder.type;
        contentType = builder.contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * parseImageObj overwrites imagePath in every branch except "http", so a path set here
     * survives only if it is set after parsing or the image is an http URL.
     */
    public void setLocalPath(String localPath) {
        this.imagePath = localPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setShareChannel(int type) {
        this.type = type;
    }

    public void setContentType(int type) {
        this.contentType = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLink() {
        return link;
    }

    @SHARE_CHANNEL
    public int getShareChannel() {
        return type;
    }

    @SHARE_TYPE
    public int getContentType() {
        return contentType;
    }


    /**
     * E is the concrete builder type, so each setter returns (E) this and chained calls keep the
     * subclass's own methods, such as setImgList.
     */
    public static abstract class Builder<T extends InShareBaseContent, E extends Builder> extends ShareContent.Builder {
        private Object imageObj;
        private String content;
        private String title;
        private String link;
        @SHARE_CHANNEL
        private int type;
        @SHARE_TYPE
        private int contentType;

        public E setContent(String content) {
            this.content = content;
            return (E) this;
        }

        public E setImage(Object object) {
            this.imageObj = object;
            return (E) this;
        }

        public E setTitle(String title) {
            this.title = title;
            return (E) this;
        }

        public E setLink(String link) {
            this.link = link;
            return (E) this;
        }

        public E setShareChannel(@SHARE_CHANNEL int type) {
            this.type = type;
            return (E) this;
        }

        public E setContentType(@SHARE_TYPE int type) {
            this.contentType = type;
            return (E) this;
        }
    }
}
