/*
 * Fetches a live relationship by passing the request's id to the service's fetchByMsisdn. The
 * service gets a LiveRelationshipCallback holding this use case, the caller's callback and the
 * request, and the result type allows null.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.LiveRelationship
import service.LiveRelationshipService

class GetLiveRelationshipUseCase constructor(val liveController: LiveRelationshipService) : UseCase<UseCase.RequestValues?, LiveRelationship?>() {

    override val name: String = "GetLiveRelationshipUseCase"


    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<LiveRelationship?>) {
        requestValues as GetLiveRelationshipRequest
        liveController.fetchByMsisdn(requestValues.liveRelationshipId, LiveRelationshipCallback(this, callback, requestValues))
    }

    class GetLiveRelationshipRequest(val liveRelationshipId: String) : UseCase.RequestValues
}
