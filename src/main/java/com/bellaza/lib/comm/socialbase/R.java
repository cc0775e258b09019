package com.bellaza.lib.comm.socialbase;

/**
 * 占位符资源类
 */
public final class R {

}
