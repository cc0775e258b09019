/*
 * Plain holder of eleven string fields, each with a getter and setter; unlike the group request
 * beans it does not extend BaseBean, and no field has a default or a check, so anything never set
 * stays null and the setters accept null or empty values alike.
 */
package com.in66.inchat.delegate.im.bean.sendbean;

/**
 * The JSON body of one chat_msg_send on the long connection. attr holds MsgAttrBean as JSON text.
 */
public class SendMsgBean {
    private String request_id;
    private String type;
    private String from_id;
    private String from_name;
    private String to_id;
    private String to_type;
    private String text;
    /**
     * Kept as text like every other field, so a duration has to be turned into a string before it
     * is set and parsed back by whoever reads it.
     */
    private String voice_time;
    private String file_url;
    private String target_msg_id;
    /**
     * Only the finished JSON text fits here; the attribute object itself cannot be stored, so it
     * must be encoded before this setter is called and decoded again on the receiving side.
     */
    private String attr;

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getTo_type() {
        return to_type;
    }

    public void setTo_type(String to_type) {
        this.to_type = to_type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getTarget_msg_id() {
        return target_msg_id;
    }

    public void setTarget_msg_id(String target_msg_id) {
        this.target_msg_id = target_msg_id;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }
}
