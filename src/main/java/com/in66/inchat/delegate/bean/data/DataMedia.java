/*
 * Serializable media record holding height, width and duration as strings beside a URL and an
 * original URL.
 */
package com.in66.inchat.delegate.bean.data;

import java.io.Serializable;

public class DataMedia implements Serializable {
    public String height;
    public String width;
    public String duration;
    public String url;
    public String original_url;
}
