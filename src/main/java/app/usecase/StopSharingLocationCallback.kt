/*
 * Last step of stopping location sharing: saves the refreshed relationship and reports Unit. A
 * null result or one of another type becomes GET_RELATIONSHIP_FAIL. Errors are forwarded
 * unchanged.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.exceptions.WolaException

internal class StopSharingLocationCallback(
    private val controller: StopSharingLocationUseCase,
    private val callback: ResultCallback<Any?>
) : ResultCallback<Relationship?> {
    override fun onSuccess(result: Relationship?) {
        (result as? Relationship)?.let {
            controller.relationshipController.saveRelationship(it)
            callback.onSuccess(Unit)
        } ?: callback.onError(WolaException(ErrorCode.GET_RELATIONSHIP_FAIL))
    }

    override fun onError(error: Throwable) = callback.onError(error)
}
