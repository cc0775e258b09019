/*
 * BaseBean subclass whose data holds a name, notice and protocol, plus a cover image given as
 * width, height and url strings.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanPassPhraseInfo extends BaseBean {

    public BaseData data;

    // object(4)
    public static class BaseData {
        public CoverImgObjData cover_img_obj;
        public String name;
        public String notice;
        public String protocol;
    }

    // object(3)
    public static class CoverImgObjData {
        public String height;
        /**
         * Starts as an empty string rather than null when nothing assigns it.
         */
        public String url = "";
        public String width;
    }
}
