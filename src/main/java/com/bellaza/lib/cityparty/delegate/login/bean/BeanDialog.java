/*
 * Plain data holder for a dialog description: an image reference with width and height, an id, an
 * outside_cancel value and a list of buttons, each with an image url and an x/y/w/h position;
 * every scalar is kept as a String.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.util.List;

public class BeanDialog {

    public static class ImageObj {
        public String url;
        public String original_url;
        public String width;
        public String height;
    }

    public static class ButtonPosition {
        public String x;
        public String y;
        public String w;
        public String h;
    }

    public static class BeanButtons {
        public String url;
        public ButtonPosition position;
    }

    public String img;
    public String width;
    public String height;
    public String id;
    public String outside_cancel;
    public List<BeanButtons> buttons;
}
