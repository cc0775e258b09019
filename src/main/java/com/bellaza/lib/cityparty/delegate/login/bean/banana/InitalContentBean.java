/*
 * Holds startup configuration as private fields reached only through getters and setters: image
 * domain, format hints, feature URLs, device and forbidden flags, a version notice and per-channel
 * share texts. Nested types group related values: VersionInfoBean for the version notice,
 * ShareInfoBean with one InfoContent per channel, and ChatConfig with a single notify switch. No
 * method validates or converts anything, and every getter returns the stored value or reference as
 * it was set.
 */
package com.bellaza.lib.cityparty.delegate.login.bean.banana;

import java.util.List;

public class InitalContentBean {

    private String anonymous_reward_img_url;//`**String**` 匿名打赏时的设计图的链接

    /**
     * Kept as raw text; nothing in this class parses it into the nested ChatConfig type, so a
     * caller wanting notify_switch must convert it itself.
     */
    private String chat_config;

    /**
     * Primitive, so it reads false until a setter or deserializer sets it.
     */
    private boolean device_authed;
    private String img_domain;
    /**
     * A String rather than a boolean, so callers must compare its text; it stays null when never
     * set.
     */
    private String is_forbidden;

    /**
     * Whether topic videos play through the local video cache; false by default.
     */
    private boolean video_topic_use_cache;

    /**
     * Both nested beans stay null until assigned, so callers of their getters need a null check
     * before reading fields.
     */
    private VersionInfoBean version_info;

    private ShareInfoBean share_info;
    private String create_topic_url;

    //图片强制为 指定的图片格式  "jpg"  | "png" | "gif"
    private String format_img;

    // "model"  | "mp4"
    private String format_video_cover;

    //mocha
    private String mc_url;

    //漫画cartoon_instructions_page_url
    private String cartoon_instructions_page_url;

    public String getAnonymous_reward_img_url() {
        return anonymous_reward_img_url;
    }

    public void setAnonymous_reward_img_url(String anonymous_reward_img_url) {
        this.anonymous_reward_img_url = anonymous_reward_img_url;
    }


    /**
     * Returns the unparsed chat configuration text exactly as stored.
     */
    public String getChat_config() {
        return chat_config;
    }

    public void setChat_config(String chat_config) {
        this.chat_config = chat_config;
    }

    public boolean isDevice_authed() {
        return device_authed;
    }

    public boolean isVideo_topic_use_cache() {
        return video_topic_use_cache;
    }

    public void setVideo_topic_use_cache(boolean video_topic_use_cache) {
        this.video_topic_use_cache = video_topic_use_cache;
    }

    public void setDevice_authed(boolean device_authed) {
        this.device_authed = device_authed;
    }

    public String getImg_domain() {
        return img_domain;
    }

    public void setImg_domain(String img_domain) {
        this.img_domain = img_domain;
    }

    public String getIs_forbidden() {
        return is_forbidden;
    }

    public void setIs_forbidden(String is_forbidden) {
        this.is_forbidden = is_forbidden;
    }

    public VersionInfoBean getVersion_info() {
        return version_info;
    }

    public void setVersion_info(VersionInfoBean version_info) {
        this.version_info = version_info;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public String getCreate_topic_url() {
        return create_topic_url;
    }

    public void setCreate_topic_url(String create_topic_url) {
        this.create_topic_url = create_topic_url;
    }

    public String getFormat_img() {
        return format_img;
    }

    public void setFormat_img(String format_img) {
        this.format_img = format_img;
    }

    public String getFormat_video_cover() {
        return format_video_cover;
    }

    public void setFormat_video_cover(String format_video_cover) {
        this.format_video_cover = format_video_cover;
    }

    public String getMc_url() {
        return mc_url;
    }

    public void setMc_url(String mc_url) {
        this.mc_url = mc_url;
    }

    public String getCartoon_instructions_page_url() {
        return cartoon_instructions_page_url;
    }

    public void setCartoon_instructions_page_url(String cartoon_instructions_page_url) {
        this.cartoon_instructions_page_url = cartoon_instructions_page_url;
    }

    /**
     * One switch wrapped as a type; its getter uses get rather than is, and the field reads false
     * until set.
     */
    public static class ChatConfig {

        private boolean notify_switch;

        public boolean getNotify_switch() {
            return notify_switch;
        }

        public void setNotify_switch(boolean notify_switch) {
            this.notify_switch = notify_switch;
        }
    }

    /**
     * Version notice with title, link, image, body lines and a status flag that reads false until
     * set.
     */
    public static class VersionInfoBean {

        private String title;
        private String url;
        private boolean status;
        private String img;
        private List<String> content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the stored list itself, so edits by a caller change this bean; it is null when
         * content was never set.
         */
        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Share texts by channel; each of the three InfoContent fields is independent and may be null
     * while the others are set.
     */
    public static class ShareInfoBean {

        private InfoContent qq;
        private InfoContent weixin;
        private InfoContent sms;

        public InfoContent getQq() {
            return qq;
        }

        public void setQq(InfoContent qq) {
            this.qq = qq;
        }

        public InfoContent getWeixin() {
            return weixin;
        }

        public void setWeixin(InfoContent weixin) {
            this.weixin = weixin;
        }

        public InfoContent getSms() {
            return sms;
        }

        public void setSms(InfoContent sms) {
            this.sms = sms;
        }

        /**
         * Title, description and link for one share channel, each null until set.
         */
        public static class InfoContent {

            private String title;
            private String desc;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
