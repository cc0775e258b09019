/*
 * Generic detection contract: maps an input R plus a context C to a result T.
 */
package com.bellaza.infashion.lib.face;

/**
 * 脸部的detect接口
 */
public interface IFaceDetector<T, R, C>
{
    public T dectect(R data, C obj);
}
