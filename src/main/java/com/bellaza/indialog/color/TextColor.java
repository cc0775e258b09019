/*
 * Named text colors are stored as hex strings, and getColor converts them to int colors through
 * Color.parseColor on each call.
 */
package com.bellaza.indialog.color;

import android.graphics.Color;

public enum TextColor {
    GRAY_TITLE("#333333"), GRAY_CONTENT("#888888"),BLACK("#000000"),WHITE("#ffffff"),RED("#ffec584d");

    String color ;

    TextColor(String color) {
        this.color = color;
    }

    public int getColor(){
        return Color.parseColor(color);
    }

}
