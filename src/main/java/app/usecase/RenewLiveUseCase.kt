/*
 * Renews the stored live relationship with a new timestamp from the live service and saves it as
 * the expiry. The live is read from the user service before the asynchronous fetch. The service's
 * callback then sets expired, saves the live and reports true, or forwards the error.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.exceptions.WolaException
import service.LiveRelationshipService
import service.UserService

/**
 * The use case to renew the expiry of my live
 */
class RenewLiveUseCase internal constructor(private val liveController: LiveRelationshipService,
                                            private val userController: UserService)
    : UseCase<UseCase.RequestValues?, Boolean>() {

    /**
     * Renew my live
     *
     * @param callback receives true once the live has been renewed
     */
    override fun execute(requestValues: RequestValues?, callback: ResultCallback<Boolean>) {
        // With no live stored, execute throws WolaException with LIVE_STATE_IS_NULL instead of
        // calling the callback.
        val live: LiveRelationship = userController.getLiveRelationship() ?: throw WolaException(ErrorCode.LIVE_STATE_IS_NULL, "You have not live")
        liveController.fetchTimestamp(live.id, object : ResultCallback<Long?> {
            override fun onError(exception: Throwable) {
                callback.onError(exception)
            }

            override fun onSuccess(response: Long?) {
                // The fetched Long becomes the expiry; a null response makes the !! throw inside
                // onSuccess.
                live.expired = response!!
                userController.saveLiveRelationship(live)
                callback.onSuccess(true)
            }
        })

    }

    override val name = "RenewLiveUseCase"
}
