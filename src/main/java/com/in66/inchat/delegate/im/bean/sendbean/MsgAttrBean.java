/*
 * Holds the optional attributes of an IM message: topic details, feed references,
 * burn-after-reading settings, post preview content, image size, emoji and user display fields.
 * Every member is a stored value with a getter and setter pair, except setIs_machine, which
 * normalises its input. A few fields are public, so they can also be read or written directly,
 * bypassing the accessors. Fields that are never set keep Java defaults, so most read back as
 * null, while the two int dimensions read back as 0.
 */
package com.in66.inchat.delegate.im.bean.sendbean;

public class MsgAttrBean {
    /**
     * Public, like the three feed_* fields below it, so code may assign it directly; getTopic_id
     * and setTopic_id act on this same field.
     */
    public String topic_id;
    private String topic_name;
    private String topic_location;
    private String topic_peel;
    /**
     * Boxed Long, so an absent time stays null rather than 0; unboxing the getter's result into a
     * primitive long throws NullPointerException while it is unset.
     */
    private Long topic_time;

    /**
     * Kept as text; any numeric use means the caller parses it, and nothing here checks the
     * format.
     */
    private String duration;

    public String feed_type;
    public String feed_voice_duration;
    public String feed_comment_id;

    private String protocol;

    private String user_name;
    private String target_msg_id; //用于对目标消息标识、对该消息的设置或批注
    private String file_path;

    /**
     * Only ever holds "1" or "0" once setIs_machine has run, and null before the first call.
     */
    private String is_machine;
    /**
     * Three separate message-id fields exist here (target_msg_id, targetMessageID,
     * associatedBurnMessageID); each has its own accessor, and none is derived from another.
     */
    private String targetMessageID; // 相关的顶部消息id
    private String burnTime; //阅后即焚消息的焚毁时间
    private String remainCount; //阅后即焚我可查看的次数
    /**
     * Held as a String, whereas ConstantsIM.Value.BURN_MESSAGE_TYPE_IMAGE and _VIDEO are the ints
     * 1 and 2, so comparing against them needs a conversion.
     */
    private String burnMessageType;//阅后即焚消息的类型
    private String associatedBurnMessageID;//阅后即焚回复消息关联的阅后即焚类消息
    private String post_image_url;
    private String post_content;
    /**
     * Primitive ints: an image whose size was never set reports 0 by 0, not null.
     */
    private int photo_width;
    private int photo_height;
    private String emoji_url;
    private String plantImg;
    /**
     * The view count is kept as text; no arithmetic is done on it in this class.
     */
    private String viewcount;

    private String user_avatar;

    private String constellation;
    private String cartoon_template_id;
    private String chat_anonymity;

    public String getTopic_id() {
        return topic_id;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_voice_duration() {
        return feed_voice_duration;
    }

    public void setFeed_voice_duration(String feed_voice_duration) {
        this.feed_voice_duration = feed_voice_duration;
    }

    public String getFeed_comment_id() {
        return feed_comment_id;
    }

    public void setFeed_comment_id(String feed_comment_id) {
        this.feed_comment_id = feed_comment_id;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTargetMessageID() {
        return targetMessageID;
    }

    public void setTargetMessageID(String targetMessageID) {
        this.targetMessageID = targetMessageID;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getPost_image_url() {
        return post_image_url;
    }

    public void setPost_image_url(String post_image_url) {
        this.post_image_url = post_image_url;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public Long getTopic_time() {
        return topic_time;
    }

    public void setTopic_time(Long topic_time) {
        this.topic_time = topic_time;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEmoji_url() {
        return emoji_url;
    }

    public void setEmoji_url(String emoji_url) {
        this.emoji_url = emoji_url;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
    public String getIs_machine() {
        return is_machine;
    }

    /**
     * Collapses any input to a two-value flag: "1" stays "1", while "0", "true", "" or null all
     * become "0". The literal sits on the left of equals, so a null argument doesn't throw.
     */
    public void setIs_machine(String is_machine) {
        if("1".equals(is_machine)){
            this.is_machine = "1";
        }else{
            this.is_machine = "0";
        }
    }

    public String getTarget_msg_id() {
        return target_msg_id;
    }

    public void setTarget_msg_id(String target_msg_id) {
        this.target_msg_id = target_msg_id;
    }

    public String getPlantImg() {
        return plantImg;
    }

    public void setPlantImg(String plantImg) {
        this.plantImg = plantImg;
    }

    public String getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(String burnTime) {
        this.burnTime = burnTime;
    }

    public String getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }

    public String getBurnMessageType() {
        return burnMessageType;
    }

    public void setBurnMessageType(String burnMessageType) {
        this.burnMessageType = burnMessageType;
    }

    public int getPhoto_width() {
        return photo_width;
    }

    public void setPhoto_width(int photo_width) {
        this.photo_width = photo_width;
    }

    public int getPhoto_height() {
        return photo_height;
    }

    public void setPhoto_height(int photo_height) {
        this.photo_height = photo_height;
    }


    public String getAssociatedBurnMessageID() {
        return associatedBurnMessageID;
    }

    public void setAssociatedBurnMessageID(String associatedBurnMessageID) {
        this.associatedBurnMessageID = associatedBurnMessageID;
    }


    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCartoon_template_id() {
        return cartoon_template_id;
    }

    public void setCartoon_template_id(String cartoon_template_id) {
        this.cartoon_template_id = cartoon_template_id;
    }

    public String getTopic_peel() {
        return topic_peel;
    }

    public void setTopic_peel(String topic_peel) {
        this.topic_peel = topic_peel;
    }

    public String getChat_anonymity() {
        return chat_anonymity;
    }

    public void setChat_anonymity(String chat_anonymity) {
        this.chat_anonymity = chat_anonymity;
    }

    public String getTopic_location() {
        return topic_location;
    }

    public void setTopic_location(String topic_location) {
        this.topic_location = topic_location;
    }
}
