package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

/**
 * Continues a fami creation once the relationship holding only the current user exists: a wola is
 * created for it, and FamiWolaCreateCallback goes on from there.
 */
class RelationshipCreateCallback(
    private val useCase: CreateRelationshipUseCase,
    private val request: CreateRelationshipUseCase.RequestValues,
    private val callback: ResultCallback<Relationship>
) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(result: Relationship) {
        useCase.wolaController.verifyCode(
            result.id.value,
            0L, // a length, not a time: none, as its time request is cancelled next
            FamiWolaCreateCallback(useCase, request, result, callback)
        )
    }
}
