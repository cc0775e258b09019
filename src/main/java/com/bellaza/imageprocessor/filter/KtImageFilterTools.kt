/*
 * Builds a list of filter configurations and registers each one's bitmaps with a single
 * ImageFilter, one addWork call per configuration, in list order. It then selects one
 * configuration as current and drives the native filter with that configuration's ids, ratios and
 * extra parameters. Assigning current pushes that configuration's chain to native code. The run
 * methods read the current configuration's fields at call time. Iterating the object yields the
 * display names in list order.
 */
package com.bellaza.imageprocessor.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Handler
import java.io.FileNotFoundException
import java.io.InputStream

open class KtImageFilterTools(context: Context,filtermaps:Iterable<String>? = null): Iterable<String> {
    val filterjni: ImageFilter = ImageFilter()

    protected lateinit var filters: List<ImageFilterMap.FilterConfig>

    init {
        val all = ImageFilterMap.configures()
        filters = when(filtermaps) {
            null -> {
                all
            }
            else -> {
                // Keeps the caller's order. A name that matches no configuration's display makes
                // the !! throw a NullPointerException.
                filtermaps.map { names ->
                    all.firstOrNull {
                         it.display == names
                    }!!
                }
            }
        }
        // Each configuration's id becomes a one-element array holding its list index, assigned in
        // the same order as the addWork calls in load. For example, the third configuration gets
        // id [2].
        filters.forEachIndexed {
            index, config ->
            config.id = intArrayOf(index)
            load(context,config,null)
        }
    }

    override fun iterator(): Iterator<String> {
        return filters.map{ it.display }.iterator()
    }

    private fun load(context: Context,value: ImageFilterMap.FilterConfig, handle: Handler?) {
        if (value.res == null) {
            // radio must hold at least one value here and below. An empty array throws
            // ArrayIndexOutOfBoundsException.
            filterjni.addWork(value.name,emptyArray(), value.radio[0])
        } else {
            val reses = value.res!!.mapIndexed {
                // Resource names are lowercased before lookup. A missing resource leaves a null
                // entry at that position rather than dropping it.
                i, it -> val bm =  getResource(context,it.toLowerCase())?.use { s -> BitmapFactory.decodeStream(s) } //背景和前景都必须是ARGB图片，否则 drawBitmp中的透明度不生效

                    // A bitmap in any other config is drawn onto a new ARGB_8888 bitmap of the
                    // same size, and that copy is passed on.
                    if (bm != null && bm.config != Bitmap.Config.ARGB_8888) {
                        val nbm = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888)
                        val c = Canvas(nbm)
                        c.drawBitmap(bm, 0f, 0f, null)
                        nbm
                    } else
                        bm
            }.toTypedArray()
            filterjni.addWork(value.name,reses, value.radio[0])
        }
    }

    fun run(srcid: Int, w: Int, h: Int, fs: FloatArray, fs2: FloatArray, useoes: Int) {
        val config = filters[current]
        // Uses the current configuration's ext as the extra parameters, which may be null.
        filterjni.runPro(srcid, w, h, fs, fs2, useoes, config.ext)
    }

    fun runPro(srcid: Int, w: Int, h: Int, fs: FloatArray, fs2: FloatArray, useoes: Int, addPara: FloatArray) {
        filterjni.runPro(srcid, w, h, fs, fs2, useoes, addPara)
    }

    fun runForBitmap(dst: Bitmap, src: Bitmap, fs: FloatArray, fs2: FloatArray) {
        val config = filters[current]
        // The chain length passed is the number of ids in the current configuration.
        filterjni.runForBitmap(dst, src, fs, fs2, config.id, config.radio, config.id.size)
    }

    fun runForBitmap(dst: Bitmap, src: Bitmap, fs: FloatArray, fs2: FloatArray, indexs: IntArray, radios: FloatArray, i: Int) {
        filterjni.runForBitmap(dst, src, fs, fs2, indexs, radios, i)
    }

    // 能实现特效大小，坐标和翻转的功能 l,t 相对于滤镜所在父窗口的左上角位置
    fun runForBitmapOpt(dst: Bitmap, src: Bitmap, l: Int, t: Int, flipH: Int, flipV: Int, swapxy: Int, indexs: IntArray, ratios: FloatArray, n: Int): Int {
        return filterjni.runForBitmapOpt(dst, src, l, t, flipH, flipV, swapxy, indexs, ratios, n)
    }

    // 能实现特效大小，坐标和翻转的功能 l,t 相对于滤镜所在父窗口的左上角位置
    fun runForSprite(src: Bitmap, dst: Bitmap, l: Int, t: Int, flipH: Boolean, flipV: Boolean, swapxy: Boolean): Int {
        val config = filters[current]
        // The count is fixed at 1, so at most the first id and first ratio of the current
        // configuration take part.
        return filterjni.runForBitmapOpt(dst, src, l, t, if(flipH) 1 else 0, if(flipV) 1 else 0, if(swapxy) 1 else 0, config.id, config.radio, 1)
    }

    fun setFilterChain(ids: IntArray, ratios: FloatArray, n: Int) {
        filterjni.setFilterChain(ids, ratios, n)
    }

    fun clearGLWorks() {
        // Resets configuration 0 to id 0 with ratio 0.8. This changes only the stored
        // configuration; native code sees it when current is next assigned or a bitmap run reads
        // it.
        val ids = intArrayOf(0)
        val radios = floatArrayOf(0.8f)
        updateChain(0,ids,radios)
        filterjni.clearGLWorks()
    }

    fun release() {
        filterjni.release()
    }

    private fun getResource(context: Context,name: String): InputStream? {
        try {
            return ResLoader.loadResource(context,name)
        } catch (e: FileNotFoundException) {
            // Only FileNotFoundException is mapped to null. Other exceptions from loadResource
            // propagate.
            return null// 没有返回包含这个资源的路径
        }
    }

    val count:Int
        get() = filters.size

    var current: Int = 0
        set(value) {
        // Values at or above the size are ignored and leave current unchanged. A negative value
        // passes this check, and filters[value] then throws.
        if (value < filters.size) {
            val config = filters[value]
            filterjni.setFilterChain(config.id, config.radio, config.id.size)
            field = value
        }
    }

    init {
        // This goes through the setter, so filter 0's chain reaches native code (the initializer
        // above only writes the field). With empty filters no chain is set.
        current = 0
    }

    var ratio:FloatArray
        get() = filters[current].radio
        set(value) {
            // The new ratios reach setFilterChain only on the next assignment to current. Bitmap
            // runs read them immediately.
            filters[current].radio = value
        }

    fun updateChain(index:Int,ids:IntArray,radios:FloatArray) {
        // An out-of-range index is silently ignored.
        if(index < filters.size && index >= 0) {
            val config = filters[index]
            config.id = ids
            config.radio = radios
        }
    }

    var extParam:FloatArray?
        get() = filters[current].ext
        set(value) {
            filters[current].ext = value
        }

    fun runForBitmapPro(dst: Bitmap, src: Bitmap, fs: FloatArray, fs2: FloatArray, addPara: FloatArray?) {
        val config = filters[current]
        // addPara comes from the caller here. The configuration's ext is not used.
        filterjni.runForBitmapPro(dst, src, fs, fs2, config.id, config.radio, config.id.size, addPara)
    }
}
