/*
 * Reduced copy of a template's attributes that keeps only sizes, the URL and the bubble's geometry
 * and text box, built from a BeanChatTemplateAttr through createFromBaseBean.
 */
package com.in66.inchat.delegate.chattemplate.bean;

/**
 * 聊天模板Filter属性
 *
 */
public class BeanChatTemplateAttrFilter {


    public int width;
    public int height;
    public int image_width;
    public int image_height;
    public String url;
    /**
     * Created with each instance, so createFromBaseBean writes into it without a null check.
     */
    public BubbleInfo bubbleInfo = new BubbleInfo();


    /**
     * Package-private, so outside this package instances come only from createFromBaseBean.
     */
    BeanChatTemplateAttrFilter() {

    }

    /**
     * Returns null when attr or its bubbleInfo is null. Otherwise copies field by field; strings
     * are shared references and numbers are copied. Category, position, progress, status, local
     * paths and type are left out, as are the bubble's thumb, local_url, font sizes and
     * placeholder scale limits.
     */
    public static BeanChatTemplateAttrFilter createFromBaseBean(BeanChatTemplateAttr attr) {
        BeanChatTemplateAttrFilter filterAttr = null;
        if (attr != null && attr.bubbleInfo != null) {
            filterAttr = new BeanChatTemplateAttrFilter();
            filterAttr.width = attr.width;
            filterAttr.height = attr.height;
            filterAttr.image_width = attr.image_width;
            filterAttr.image_height = attr.image_height;
            filterAttr.url = attr.url;

            filterAttr.bubbleInfo.id = attr.bubbleInfo.id;
            filterAttr.bubbleInfo.mirror = attr.bubbleInfo.mirror;
            filterAttr.bubbleInfo.rotate = attr.bubbleInfo.rotate;
            filterAttr.bubbleInfo.scale = attr.bubbleInfo.scale;
            filterAttr.bubbleInfo.width = attr.bubbleInfo.width;
            filterAttr.bubbleInfo.height = attr.bubbleInfo.height;

            filterAttr.bubbleInfo.center_x = attr.bubbleInfo.center_x;
            filterAttr.bubbleInfo.center_y = attr.bubbleInfo.center_y;

            filterAttr.bubbleInfo.url = attr.bubbleInfo.url;
            filterAttr.bubbleInfo.text_left = attr.bubbleInfo.text_left;
            filterAttr.bubbleInfo.text_bottom = attr.bubbleInfo.text_bottom;
            filterAttr.bubbleInfo.text_right = attr.bubbleInfo.text_right;
            filterAttr.bubbleInfo.text_top = attr.bubbleInfo.text_top;
        }

        return filterAttr;
    }

    public static class BubbleInfo {
        public String id;//气泡id
        public String url;//气泡url
        /**
         * Defaults to 1, but createFromBaseBean always overwrites it with the source bubble's
         * scale.
         */
        public float scale = 1;//缩放比例,默认1

        public float center_x;//气泡中心坐标
        public float center_y;//气泡中心坐标

        public String mirror;//水平翻转，0不翻转，1翻转
        public float rotate;//旋转角度
        public int width;//图像宽度
        public int height;//图像高度
        public int text_left;//气泡原图左边到占位符左边的距离
        public int text_top;
        public int text_right;
        public int text_bottom;
    }
}
