/*
 * Reports the final success and failure counts to the task's onComplete, reading the shared
 * counters only when it is run.
 */
package app.externalevents

import kotlin.jvm.internal.Ref.IntRef

class DownloadFinishedAction(
    private val owner: DownloadPicturesTask,
    private val successCount: IntRef,
    private val failedCount: IntRef
) : Function0<Unit> {
    override fun invoke() {
        owner.onComplete(successCount.element, failedCount.element)
    }
}
