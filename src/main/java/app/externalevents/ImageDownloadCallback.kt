/*
 * Completes one download started by DownloadPicturesTask. On success it saves the bytes through
 * ImageStorage and counts a success; a download or save failure counts a failure instead. Either
 * way it releases the semaphore, which lets the task start the next download.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.maps.WolaMapsApplication
import kotlin.jvm.internal.Ref.IntRef
import java.util.concurrent.Semaphore

class ImageDownloadCallback(
    private val imageUrl: String,
    private val owner: DownloadPicturesTask,
    private val semaphore: Semaphore,
    private val failedCount: IntRef,
    private val successCount: IntRef
) : ResultCallback<ByteArray> {
    override fun onError(throwable: Throwable) {
        owner.helper.tracker.logMessage("ImageDownloadHelper", "Failed to download $imageUrl")
        failedCount.element++
        semaphore.release()
    }

    override fun onSuccess(result: ByteArray) {
        owner.helper.tracker.logMessage("ImageDownloadHelper", "Success downloading $imageUrl")
        // The file name is the URL's last path segment: a URL ending in /pics/cat.jpg gives
        // cat.jpg, and a trailing slash gives an empty name.
        val fileName = imageUrl.split("/").last()
        try {
            val uri = owner.helper.saveImage(
                WolaMapsApplication.instance,
                result,
                "FamiImages",
                fileName
            )
            owner.helper.tracker.logMessage("ImageDownloadHelper", "Saved successfully to $uri")
            successCount.element++
        } catch (exception: Exception) {
            owner.helper.tracker.logError(
                Tracker.LogLevel.MEDIA,
                "Failure saving $fileName", exception, "ImageDownloadHelper"
            )
            failedCount.element++
        }
        semaphore.release()
    }
}
