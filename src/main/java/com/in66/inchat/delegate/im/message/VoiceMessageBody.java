/*
 * Voice message payload with plain getters and setters for a file name, local and remote locations
 * and a length. The strings start as null and the length as zero, and no setter checks its input,
 * so whatever is passed in is stored as given.
 */
package com.in66.inchat.delegate.im.message;

public class VoiceMessageBody extends MessageBody {

    private String fileName = null;
    private String localUrl = null;//本地地址
    private String remoteUrl = null;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
