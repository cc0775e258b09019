package com.bellaza.lib.in.upload.bean;

import java.io.Serializable;

/**
 * Every field is kept as a string, so nothing here is parsed or range-checked.
 */
public class BeanExif implements Serializable {
    public String lat; //	纬度
    public String latr; //纬度相对
    public String lma; //海拔MA
    public String lmo; //海拔MOD
    public String lng; //经度
    public String lngr; //经度相对
    public String s; //速度
    public String t; //时间
}
