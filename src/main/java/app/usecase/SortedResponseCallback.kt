/*
 * Sorts a list response with AlbumPictureSendingDateComparator into a new list before passing it
 * on; errors are forwarded unchanged.
 */
package app.usecase

import app.image.loader.ResultCallback

class SortedResponseCallback(
        private val downstream: ResultCallback<Any>
) : ResultCallback<Any> {
    override fun onSuccess(response: Any) {
        val list = (response as List<*>).sortedWith(AlbumPictureSendingDateComparator())
        downstream.onSuccess(list)
    }

    override fun onError(exception: Throwable) = downstream.onError(exception)
}
