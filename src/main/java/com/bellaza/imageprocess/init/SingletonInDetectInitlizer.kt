/*
 * Forwards to SingtonInFaceDetector.init, which starts building its detector in the background.
 */
package com.bellaza.imageprocess.init

import android.content.Context

object SingletonInDetectInitlizer {

    /**
     * 异步进行初始化
     */
    fun init(context: Context) {
        SingtonInFaceDetector.init(context)
    }
}
