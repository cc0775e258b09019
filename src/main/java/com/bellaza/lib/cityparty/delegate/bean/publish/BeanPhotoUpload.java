/*
 * Carries one image's upload fields as strings: its hash, key, beauty effect, tag, sticker, word
 * art, main color and size.
 */
package com.bellaza.lib.cityparty.delegate.bean.publish;

public class BeanPhotoUpload {

    public String hash;// 图片的hash
    public String key;// 图片的key
    public String geekeye;// 使用的高级美颜
    public String tag;// 图片标签
    public String paster;// 图片贴纸
    public String wordart;//艺术字
    public String color;//主色调
    public String width;//设置宽度
    public String height;//设置高度

    /**
     * The outer wordart field is a plain String and does not refer to this type, whose one-letter
     * fields are kept as named.
     */
    public static class BeanWordArt {
        public String wordart_id;
        public String sort;
        public String text;
        public String x;
        public String y;
        public String s;
        public String r;
        public String f;
        public String color;
        public String w;
        public String h;
        public String url;

    }

}
