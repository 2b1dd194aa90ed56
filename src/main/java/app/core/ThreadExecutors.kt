/*
 * Dispatcher that wraps each thunk in a Runnable and runs it on the main executor via post or the
 * background executor via postToBackground.
 */
package app.core

import java.util.concurrent.Executor

class ThreadExecutors constructor(backgroundThread: Executor, mMainThread: Executor) :
        Dispatcher {

    private val mainExecutor: Executor = mMainThread
    /**
     * Mutable, so it can be replaced; later postToBackground calls use the new executor.
     */
    var backgroundExecutor: Executor = backgroundThread

    fun postToBackground(thunk: Thunk) {
        backgroundExecutor.execute(InvokeRunnable(thunk))
    }

    override fun post(thunk: Thunk) {
        mainExecutor.execute(InvokeRunnable(thunk))
    }
}
