/*
 * Turns a count string into short display text; input that does not parse as an int comes back
 * unchanged, and null comes back as null.
 */
package com.bellaza.app.cityparty.main.homepage.util;

public class NumberDispUtil {

    /**
     * 数字不小于一万时显示为“N w+”（取整），为0时返回空串，无法解析时原样返回
     */
    public static String formatNumberStr(String numberCountStr) {
        try {
            try {
                int mNumberCount = Integer.parseInt(numberCountStr);
                if (mNumberCount >= 10000) {
                    // Integer division drops the remainder: 25999 gives "2w+" and 10000 gives
                    // "1w+".
                    numberCountStr = mNumberCount/ 10000 + "w+";
                }
                if(mNumberCount==0){
                    numberCountStr="";
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        } finally {
            return numberCountStr;
        }
    }
}
