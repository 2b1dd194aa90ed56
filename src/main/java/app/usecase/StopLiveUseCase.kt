package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import com.prinora.domain.exceptions.WolaException
import service.LiveRelationshipService
import service.UserService

/** Ends my live location share; once the server has ended it, none is kept as mine. */
class StopLiveUseCase(
    private val liveController: LiveRelationshipService,
    private val userController: UserService
) : UseCase<UseCase.RequestValues?, Boolean>() {

    override val name: String get() = "StopLiveUseCase"

    override fun execute(requestValues: RequestValues?, callback: ResultCallback<Boolean>) {
        val live = userController.getLiveRelationship() ?: throw WolaException(ErrorCode.LIVE_STATE_IS_NULL, "You have not live")
        liveController.deleteRelationship(live.id, callback.addBeforeSuccess { _: Boolean ->
            userController.saveLiveRelationship(null)
            liveController.clearLive()
        })
    }
}
