/*
 * Completes CancelTimeRequestUseCase's flow. A non-null Relationship is saved through the use
 * case's relationship service and Unit is reported. A null response becomes a WolaException with
 * GET_RELATIONSHIP_FAIL, and errors pass through unchanged.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.exceptions.WolaException

class RelationshipFetchCallback(
    val useCase: CancelTimeRequestUseCase,
    val callback: ResultCallback<Unit>
) : ResultCallback<Relationship?> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)

    }

    override fun onSuccess(response: Relationship?) {
        // A successful but empty response is treated as a failure and is not saved.
        if (response != null) {
            useCase.relationshipController.saveRelationship(response)
            callback.onSuccess(Unit)
        } else {
            callback.onError(WolaException(ErrorCode.GET_RELATIONSHIP_FAIL))
        }
    }


}
