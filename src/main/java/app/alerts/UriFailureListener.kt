package app.alerts

class UriFailureListener(private val uploader: UploadListener<*>) : g.g.a.b.n.e {
    /**
     * Failures reach the same callback as successes, through the uploader.
     */
    override fun e(exception: Exception) {
        uploader.callback.onError(exception)
    }
}
