package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.LiveRelationship
import service.LiveRelationshipService

/**
 * Fetches every live relationship of the user from the server; the service keeps them.
 */
class GetAllRemoteLiveRelationshipsUseCase(private val liveController: LiveRelationshipService) :
    UseCase<UseCase.RequestValues?, List<LiveRelationship>>() {

    override val name: String = "GetAllRemoteLiveRelationshipsUseCase"

    override fun execute(requestValues: RequestValues?, callback: ResultCallback<List<LiveRelationship>>) {
        liveController.fetchAll(callback)
    }
}
