/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served on Maven Central): a message as the push service delivers it. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String messageId, title, description, content;
    private int passThrough;
    private HashMap<String, String> extra = new HashMap<>();

    public MiPushMessage(String messageId, int passThrough, String title, String description, String content, Map<String, String> extra) {
        this.messageId = messageId;
        this.passThrough = passThrough;
        this.title = title;
        this.description = description;
        this.content = content;
        if (extra != null) {
            this.extra.putAll(extra);
        }
    }

    public String getMessageId() { return messageId; }
    public int getPassThrough() { return passThrough; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getContent() { return content; }
    public Map<String, String> getExtra() { return extra; }
}
