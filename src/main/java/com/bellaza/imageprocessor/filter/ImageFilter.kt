/*
 * Wraps one native filter instance, whose handle comes from FilterJni.nativeInit at construction,
 * and forwards every call to FilterJni together with that handle. Each method first checks that
 * the handle is non-negative, so calls do nothing once the instance is gone. release() must come
 * last: it frees the native side and sets the handle to -1, after which every call is a no-op.
 */
package com.bellaza.imageprocessor.filter

import android.graphics.Bitmap
import com.bellaza.infashion.imagefilter.util.FilterJni

class ImageFilter {

    /**
     * -1 means there is no native instance. Any negative value fails the guards below.
     */
    var handle:Long = -1

    init {
        // If nativeInit returns a negative value, every method on this object does nothing.
        handle = FilterJni.nativeInit()
    }

    fun addWork(displayName:String, reses: Array<Bitmap?>, radio: Float) {
        if (handle >= 0) {
            FilterJni.nativeAddWork(handle, displayName, reses, radio)
        }
    }

    //设置滤镜链条 ids:滤镜链条中所有滤镜的ID
    fun setFilterChain(ids: IntArray, ratios: FloatArray, n: Int) {
        if (handle >= 0) {
            FilterJni.nativeSetFilterChain(handle,ids,ratios,n)
        }
    }

    fun run(srcid: Int, w: Int, h: Int, fs: FloatArray, fs2: FloatArray, useoes: Int) {
        if (handle >= 0) {
            FilterJni.nativeRun(handle,srcid,w,h,fs,fs2,useoes)
        }
    }

    fun runPro(srcid: Int, w: Int, h: Int, fs: FloatArray, fs2: FloatArray, useoes: Int, addPara: FloatArray?) {
        if (handle >= 0) {
            FilterJni.nativeRunPro(handle,srcid,w,h,fs,fs2,useoes,addPara)
        }
    }

    fun clearGLWorks() {
        if (handle >= 0) {
            FilterJni.nativeReleaseGLWorks(handle)
        }
    }

    fun release() {
        if(handle >= 0) {
            FilterJni.nativeRelease(handle)
            // Resetting the handle makes a second release() do nothing, and it turns off every
            // later forward call.
            handle = -1
        }
    }

    //============================ 实现通用的bitmap 处理 =====================================================
    fun runForBitmap(dst: Bitmap, src: Bitmap, fs: FloatArray, fs2: FloatArray, indexs: IntArray, radios: FloatArray, i: Int) {
        if (handle >= 0) {
            FilterJni.nativeRunForBitmap(handle, dst, src, fs, fs2, indexs, radios, i)
        }
    }

    // 能实现特效大小，坐标和翻转的功能 l,t 相对于滤镜所在父窗口的左上角位置
    fun runForBitmapOpt(dst: Bitmap, src: Bitmap, l: Int, t: Int, flipH: Int, flipV: Int, swapxy: Int, indexs: IntArray, ratios: FloatArray, n: Int): Int {
        if (handle >= 0) {
            // Returns whatever the native call reports.
            return FilterJni.nativeRunForBitmapOpt(handle,dst, src, l, t, flipH, flipV, swapxy, indexs, ratios, n)
        }
        // This fallback is returned only when there is no native instance.
        return 0
    }

    fun runForBitmapPro(dst: Bitmap, src: Bitmap, fs: FloatArray, fs2: FloatArray, indexs: IntArray, radios: FloatArray, i: Int, addPara: FloatArray?) {
        if (handle >= 0) {
            FilterJni.nativeRunForBitmapPro(handle, dst, src, fs, fs2, indexs, radios, i, addPara)
        }
    }
}
