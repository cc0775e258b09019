package com.bellaza.infashion.invideo.threading

import android.os.Handler
import android.os.HandlerThread

class WorkQueue(val name: String) : ActionQueue {

    // the worker thread is started on first access of the handler
    override val handle: Handler by lazy {
        worker = HandlerThread(name)
        worker.start()
        Handler(worker.looper)
    }

    /**
     * Set only inside the handle initializer, which may not have run before quit.
     */
    private lateinit var worker: HandlerThread

    override fun quit() {
        if (::worker.isInitialized) worker.quit()
    }

}
