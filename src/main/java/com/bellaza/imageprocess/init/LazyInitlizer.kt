/*
 * Publishes a value built by an action handed to Threading.worker; reading value blocks on the
 * condition variable until a subclass sets it.
 */
package com.bellaza.imageprocess.init

import android.os.ConditionVariable
import com.bellaza.infashion.invideo.threading.Threading

open class LazyInitlizer<T> {
    val lock = ConditionVariable()

    // 读取时阻塞，直到异步初始化完成并写入值
    var value: T? = null
        get() {
            lock.block()
            return field
        }
        protected set(value) {
            field = value
            // Opening releases every waiting reader.
            lock.open()
        }

    protected fun <R> init(action: () -> R, `final`: (R) -> Unit) {
        Threading.worker.post(action, `final`)
    }
}
