package com.in66.inchat.delegate.chattemplate.bean;

/**
 * 聊天模板属性
 *
 */
public class BeanChatTemplateAttr {
    /**
     * 模板类型
     */
    public final static int TYPE_MODEL = 0;//可换脸换性别的模板
    public final static int TYPE_ADDMODEL = 1;//手动追加在会话末尾的模板
    public final static int TYPE_CHANGEFACE = 2;//快速换脸类型的模板
    public final static int TYPE_COMMON = 3;//固定喜爱的模板
    public final static int TYPE_RANDOM = 4;//每轮随机的占位图/气泡

    /**
     * ChatTemplateManager sets 1 for the user's own templates and 2 otherwise.
     */
    public int category;//分类
    public int width;//图像宽度
    public int height;//图像高度
    public int image_width;//图片宽度
    public int image_height;//图片高度
    public String url;
    public int position;//模板在模板集中的位置
    public String localUrl;//本地url
    public String thumbnailLocalUrl;//本地缩略图url
    /**
     * ChatTemplateManager uses 2 while downloading, 4 after a failed download and 6 after a
     * successful one.
     */
    public int status;//模板状态
    /**
     * Kept only in memory; download does not write progress to the database.
     */
    public int progress;//下载进度
    public BubbleInfo bubbleInfo = new BubbleInfo();
    public int type = 0;//0模板换脸换性别类型，1模板追加类型
    public long timestamp;

    public BeanChatTemplateAttr() {
    }

    public BeanChatTemplateAttr(int width) {
        this();
    }

    public static class BubbleInfo {
        public String id;//气泡id
        public String url;//原图的url
        public String local_url;//本地url
        public String thumb;//缩略图url
        public float scale = 1;//缩放比例,默认1

        public float center_x;//气泡中心实际的坐标
        public float center_y;//气泡中心实际的坐标

        public String mirror;//水平翻转，0不翻转，1翻转
        public float rotate;//旋转角度
        public int width;//图像宽度
        public int height;//图像高度
        public int text_left;//气泡原图左边到占位符左边的距离
        public int text_top;
        public int text_right;
        public int text_bottom;

        /**
         * 占位文字的属性，
         */
        public int max_font_size = 30;//最大文字大小
        public int min_font_size = 12;//最小文字大小
        public float scale_max = 0;//占位符最大缩放比例
        public float scale_min = 0;//占位符最小缩放比例
        public int target_size = 17;
    }
}
