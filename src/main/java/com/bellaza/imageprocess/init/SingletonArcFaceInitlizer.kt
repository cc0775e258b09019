/*
 * Forwards to SingtonArcFaceDetector.init, which starts building its detector in the background.
 */
package com.bellaza.imageprocess.init

import android.content.Context

object SingletonArcFaceInitlizer {

    /**
     * 异步进行初始化
     */
    fun init(context: Context) {
        SingtonArcFaceDetector.init(context)
    }
}
