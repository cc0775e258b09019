/*
 * Carries the outcome of one task or upload as a serializable value: a success flag, a numeric
 * code, key, hash, geekeye, source path, channel and a message.
 */
package com.bellaza.lib.comm.framework.upload;

import java.io.Serializable;

public class BeanFeedback implements Serializable {

    public boolean isOK;
    public int code;
    public String key;
    public String hash;
    public String geekeye;
    public String originPath;
    public String channel;
    public String info;

    public BeanFeedback() {
    }

    /**
     * Assigns all eight arguments in order; the no-argument constructor leaves every field at its
     * default (false, 0 or null).
     */
    public BeanFeedback(boolean isOK, int code, String key, String hash, String geekeye, String originPath, String channel, String info) {
        this.isOK = isOK;
        this.code = code;
        this.key = key;
        this.hash = hash;
        this.geekeye = geekeye;
        this.originPath = originPath;
        this.channel = channel;
        this.info = info;
    }
}
