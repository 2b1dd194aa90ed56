/*
 * Downloads a list of album pictures one after another and saves them, then reports how many
 * succeeded and failed. A one-permit semaphore serializes the work: the loop takes the permit
 * before each download, and ImageDownloadCallback gives it back when that download ends, after
 * updating the shared counters. The final report is queued on the lifecycle queue rather than
 * called directly.
 */
package app.externalevents

import app.usecase.DownloadFileUseCase
import com.prinora.domain.entity.AlbumPicture
import com.prinora.maps.helper.LifecycleActiveQueue
import kotlin.jvm.internal.Ref
import java.util.concurrent.Semaphore

class DownloadPicturesTask(
    val helper: ImageStorage,
    private val pictures: List<AlbumPicture>,
    private val queue: LifecycleActiveQueue,
    val onComplete: (Int, Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Single permit: one download at a time, released by the callback when it finishes.
        val semaphore = Semaphore(1)
        // IntRef holders let every callback and the final action share the same mutable counts.
        val successCount = Ref.IntRef()
        successCount.element = 0
        val failedCount = Ref.IntRef()
        failedCount.element = 0

        for (picture in pictures) {
            semaphore.acquireUninterruptibly()
            val imageUrl = picture.imageUrl
            helper.tracker.logMessage("ImageDownloadHelper", "Attempting download of $imageUrl")
            helper.downloadFileAsByteArrayUseCase.execute(
                DownloadFileUseCase.DownloadFileValues(imageUrl),
                ImageDownloadCallback(
                    imageUrl = imageUrl,
                    owner = this,
                    semaphore = semaphore,
                    failedCount = failedCount,
                    successCount = successCount
                )
            )
        }

        // Waits for the last download's callback before reporting.
        semaphore.acquireUninterruptibly()
        queue.queueWhenAlive(DownloadFinishedAction(this, successCount, failedCount))
    }
}
