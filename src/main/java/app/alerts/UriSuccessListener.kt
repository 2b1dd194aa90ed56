package app.alerts

class UriSuccessListener<TResult>(private val uploader: UploadListener<*>) : g.g.a.b.n.f<TResult> {
    /**
     * Reports the resolved result to the uploader's callback in string form.
     */
    override fun b(result: TResult) {
        uploader.callback.onSuccess(result.toString())
    }
}
