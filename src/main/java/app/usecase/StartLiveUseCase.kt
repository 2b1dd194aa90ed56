package app.usecase

import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import com.prinora.domain.entity.LiveRelationship
import service.LiveRelationshipService
import service.UserService

/** Starts my live location share with the given status; the started live is kept as mine. */
class StartLiveUseCase(
    private val liveController: LiveRelationshipService,
    private val userController: UserService
) : UseCase<StartLiveUseCase.RequestValues, LiveRelationship?>() {

    class RequestValues(val status: String) : UseCase.RequestValues

    override val name: String get() = "StartLiveUseCase"

    override fun execute(requestValues: RequestValues, callback: ResultCallback<LiveRelationship?>) {
        liveController.fetchRelationship(requestValues.status,
            callback.addBeforeSuccess { live: LiveRelationship? -> userController.saveLiveRelationship(live) })
    }
}
