/*
 * Downloads the file at a request's URL through the app data service. The caller's callback goes
 * straight to the service, so the bytes or the error reach the caller unchanged.
 */
package app.usecase

import service.AppDataService
import app.image.loader.ResultCallback

class DownloadFileUseCase(val appController: AppDataService): UseCase<UseCase.RequestValues, ByteArray>() {
    /**
     * Equality and hash depend only on url, so two requests for the same URL compare equal and
     * hash alike.
     */
    class DownloadFileValues(val url: String): RequestValues {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DownloadFileValues) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun toString(): String {
            return "RequestValues(url=$url)"
        }
    }

    override fun execute(requestValues: RequestValues, callback: ResultCallback<ByteArray>) {
        // Requests that are not DownloadFileValues fail this cast.
        val request = requestValues as DownloadFileValues

        appController.downloadFile(request.url, callback)
    }

    override val name = "DownloadFileUseCase"

}
