package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Wola

/**
 * After the submit succeeds, fetches the relationship for phone and passes it to
 * CreateWolaCallback.
 */
class SubmitResponseCallback(
        private val owner: CreateWolaUseCase,
        private val callback: ResultCallback<Wola>,
        private val phone: String,
        private val params: CreateWolaUseCase.CreateWolaRequestValues
) : ResultCallback<Any> {

    override fun onSuccess(any: Any) {
        // The cast still throws ClassCastException when the result is not a String.
        val response = any as String
        // The response itself is not used; the relationship is fetched and handed to CreateWolaCallback
        owner.relationshipController.fetchRelationshipById(phone, CreateWolaCallback(owner, callback, params.isGroup))
    }

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }
}
