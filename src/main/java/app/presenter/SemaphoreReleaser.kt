/*
 * Callback that ignores its Boolean result and releases two permits on the given semaphore.
 */
package app.presenter

import java.util.concurrent.Semaphore

class SemaphoreReleaser(searchPresenter: SearchPresenter, private val semaphore: Semaphore) :
    Function1<Boolean, Unit> {
    override operator fun invoke(result: Boolean) {
        semaphore.release()
        semaphore.release()
    }
}
