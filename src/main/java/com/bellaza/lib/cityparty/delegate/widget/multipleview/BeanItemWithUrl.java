/*
 * Gives each item shown by the multi-image views a single image URL.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview;

/**
 *多张图公共类
 **/
public interface BeanItemWithUrl {
    String getUrl();
}
