package app.core

/**
 * Abstracts posting work to a thread.
 */
interface Dispatcher {
    /**
     * The thread is chosen by the implementation; ThreadExecutors posts to main.
     */
    fun post(thunk: Thunk)
}
