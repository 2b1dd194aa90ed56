/*
 * When run, logs and releases one permit on the semaphore, so one thread blocked in acquire can
 * proceed.
 */
package app.presenter

import java.util.concurrent.Semaphore

class SplashSemaphoreReleaser(
    private val presenter: SplashPresenter,
    private val semaphore: Semaphore
) : () -> Unit {
    override fun invoke() {
        presenter.logger.logDebug("SplashPresenter", "Releasing semaphore")
        semaphore.release()
    }
}
