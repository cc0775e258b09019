/*
 * Runs tasks on the thread behind an implementer-supplied Handler, catching and dropping any
 * Exception a task throws, so a failing task is lost silently while later posted tasks still run.
 */
package com.bellaza.infashion.invideo.threading

import android.os.Handler

interface ActionQueue {

    val handle: Handler


    fun post(runnable: Runnable) {
        handle.post {
            try {
                runnable.run()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Both action and final run within the same posted message on the Handler's thread, with final
     * after action.
     */
    fun <T> post(action: () -> T, final: (T) -> Unit) {
        handle.post {
            var result: T? = null
            try {
                result = action()
            } catch (e: Exception) {
            } finally {
                // final always runs; it gets null when action failed
                try {
                    @Suppress("UNCHECKED_CAST")
                    final.invoke(result as T)
                } catch (e: Exception) {
                }
            }
        }
    }

    fun quit() {

    }

}
