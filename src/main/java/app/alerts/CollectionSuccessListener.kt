package app.alerts

import app.image.loader.ResultCallback

class CollectionSuccessListener<TResult>(
    private val controller: ChatController,
    private val collectionReference: g.g.c.u.f,
    private val callback: ResultCallback<String>
) : g.g.a.b.n.f<TResult?> {
    /**
     * Clears the permission-error count for collectionReference.d(), then reports
     * collectionReference.c() to callback as the message id.
     */
    override fun b(result: TResult?) {
        controller.firebaseExceptionHelper.resetPermissionErrorCount(collectionReference.d())
        val messageId = collectionReference.c()
        callback.onSuccess(messageId)
    }
}
