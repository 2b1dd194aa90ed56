/*
 * Last step of ConfirmTimeRequestUseCase: a fetched relationship is saved through the relationship
 * service and downstream gets Unit, while a null response becomes a WolaException with
 * GET_RELATIONSHIP_FAIL.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.exceptions.WolaException
import app.errors.ErrorCode

class GetRelationshipCallback(private val useCase: ConfirmTimeRequestUseCase, private val downstream: ResultCallback<Any>) : ResultCallback<Any?> {
    override fun onError(exception: Throwable) {
        downstream.onError(exception)
    }

    override fun onSuccess(response: Any?) {
        // The cast is nullable, so a null response reaches the else branch instead of throwing.
        val relationship = response as Relationship?

        if (relationship != null) {
            useCase.relationshipController.saveRelationship(relationship)
            downstream.onSuccess(Unit)
        } else {
            downstream.onError(
                    WolaException(
                            ErrorCode.GET_RELATIONSHIP_FAIL
                    )
            )
        }
    }
}
