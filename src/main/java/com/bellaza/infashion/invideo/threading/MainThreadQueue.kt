/*
 * Sends ActionQueue work to the main thread through a Handler built on first use.
 */
package com.bellaza.infashion.invideo.threading

import android.os.Handler
import android.os.Looper

class MainThreadQueue(val name: String) : ActionQueue {
    override val handle: Handler by lazy { Handler(Looper.getMainLooper()) }

}
