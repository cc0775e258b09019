/*
 * Single-method generic contract whose return type is void, so any result must be written into the
 * passed-in object.
 */
package com.bellaza.imageprocessor.sticker.interfaces;

/**
 * 自定义口让用户自己去转换需要的格式
 */
public interface IConvertLocal <T> {
    void convertTo(T out);
}
