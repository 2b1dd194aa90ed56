/*
 * Reports through onSuccess, synchronously, the live service's isLive result for the request's id;
 * execute makes no other call.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.LiveRelationshipService

class RemoveLiveRelationshipUseCase(
        private val liveController: LiveRelationshipService
) : UseCase<UseCase.RequestValues, Any>() {

    override fun execute(request: RequestValues, callback: ResultCallback<Any>) {
        request as RemoveLiveRelationshipRequest
        callback.onSuccess(liveController.isLive(request.id))
    }

    override val name = "RemoveLiveRelationshipUseCase"

    class RemoveLiveRelationshipRequest(val id: String) : RequestValues
}
