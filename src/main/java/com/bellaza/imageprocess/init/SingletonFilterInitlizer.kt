/*
 * Forwards to SingtonFilterTool.init, which starts building its filter tools in the background.
 */
package com.bellaza.imageprocess.init

import android.content.Context

object SingletonFilterInitlizer {
    /**
     * 异步进行初始化
     */
    fun init(context: Context) {
        SingtonFilterTool.init(context)
    }
}
