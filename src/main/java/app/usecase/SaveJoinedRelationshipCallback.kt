/*
 * Last step of joining: saves the fetched relationship and reports Unit. A null result, or one
 * that is not a Relationship, is reported as GET_RELATIONSHIP_FAIL. Fetch errors are forwarded
 * unchanged.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.exceptions.WolaException

internal class SaveJoinedRelationshipCallback(
    private val controller: JoinToWolaUseCase,
    private val callback: ResultCallback<Any?>
) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?) {
        (result as? Relationship)?.let {
            controller.relationshipController.saveRelationship(it)
            callback.onSuccess(Unit)
        } ?: callback.onError(WolaException(ErrorCode.GET_RELATIONSHIP_FAIL))
    }

    override fun onError(error: Throwable) = callback.onError(error)
}
