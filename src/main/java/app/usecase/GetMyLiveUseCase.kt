/*
 * Fetches the current live relationship and stores the reply in the user service before answering
 * the caller.
 */
package app.usecase

import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.exceptions.WolaException
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import service.LiveRelationshipService
import service.UserService

class GetMyLiveUseCase constructor(
	val liveController: LiveRelationshipService,
    val userController: UserService
) : UseCase<UseCase.RequestValues, LiveRelationship>() {

	override val name: String get() = "GetMyLiveUseCase"

	override fun execute(requestValues: UseCase.RequestValues, callback: ResultCallback<LiveRelationship>) {
		liveController.fetchCurrent(object : ResultCallback<LiveRelationship?> {
			override fun onError(exception: Throwable) {
				callback.onError(exception)
			}

			override fun onSuccess(value: LiveRelationship?) {
				// Saving happens before the null check, so a null reply is also passed to
				// saveLiveRelationship. The caller then gets a LIVE_RESPONSE_IS_NULL error instead
				// of a value.
				userController.saveLiveRelationship(value)
				if (value != null) {
					callback.onSuccess(value)
				} else {
					callback.onError(WolaException(ErrorCode.LIVE_RESPONSE_IS_NULL))
				}
			}
		})
	}
}
