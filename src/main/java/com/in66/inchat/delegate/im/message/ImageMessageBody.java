/*
 * Image message payload holding local and remote locations, a file name and pixel dimensions.
 */
package com.in66.inchat.delegate.im.message;

public class ImageMessageBody extends MessageBody {

    private String localUrl = null;//本地地址
    private String remoteUrl = null;
    private String fileName = null;

    private int width;

    private int height;

}
