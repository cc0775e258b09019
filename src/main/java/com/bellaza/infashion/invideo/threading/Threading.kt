/*
 * Lazily creates three shared queues: ui on the main thread, while worker and io each start their
 * own background thread.
 */
package com.bellaza.infashion.invideo.threading

object Threading {
    val ui: ActionQueue by lazy { MainThreadQueue("MainThreadKt") }

    val worker: ActionQueue by lazy { WorkQueue("WorkThreadKt") }

    val io: ActionQueue by lazy { WorkQueue("IoThreadKt") }
}
