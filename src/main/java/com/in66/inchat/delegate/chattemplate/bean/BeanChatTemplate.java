/*
 * Chat template as sent by the server: ids, image and thumbnail URLs, a tag, an image size object
 * and creator info, plus a local attr block created with every instance.
 */
package com.in66.inchat.delegate.chattemplate.bean;

import com.in66.inchat.delegate.bean.BeanUserProfile;

public class BeanChatTemplate {

    public String id;
    public String create_user_id;
    public String url;//图案url
    public String thumb;//缩略图url

    public String tag;//标签
    public ImgObj img_obj;
    public BeanUserProfile.BeanUserInfo create_user_info;

    public BeanChatTemplateAttr attr = new BeanChatTemplateAttr();
    public static class ImgObj {
        public String width;
        public String height;
        public String original_url;
        public String url;
    }
}
