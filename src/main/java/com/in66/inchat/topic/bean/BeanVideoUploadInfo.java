/*
 * Holds what a video upload needs: topic, description, remote url, local file path, and duration
 * and size details.
 */
package com.in66.inchat.topic.bean;

public class BeanVideoUploadInfo {
    public String topicId;
    public String desc;
    public String url;

    //本地相关视频文件路径
    public String localFilePath;

    public VideoUploadExt ext;
    public static class VideoUploadExt{
        public String duration;//秒
        public String height;
        public String width;
        public boolean need_cover_img;
    }
}
