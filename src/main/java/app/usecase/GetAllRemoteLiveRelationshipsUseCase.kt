package app.usecase

import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import com.prinora.domain.entity.LiveRelationship
import service.LiveRelationshipService

/** Fetches the live shares I watch from the server; they replace the stored ones. */
class GetAllRemoteLiveRelationshipsUseCase(
    private val liveController: LiveRelationshipService
) : UseCase<UseCase.RequestValues?, List<LiveRelationship>>() {

    override val name: String get() = "GetAllRemoteLiveRelationshipsUseCase"

    override fun execute(requestValues: RequestValues?, callback: ResultCallback<List<LiveRelationship>>) {
        liveController.fetchAll(callback.addBeforeSuccess { lives: List<LiveRelationship> -> liveController.setLiveRelationships(lives) })
    }
}
