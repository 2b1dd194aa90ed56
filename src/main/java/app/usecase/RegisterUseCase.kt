/*
 * Signs up the stored user with the request's optional payload and leaves handling of the reply to
 * LoginUserCallback.
 */
package app.usecase

import app.core2.EventBus
import app.core2.TimeFormatter
import app.image.loader.ResultCallback
import service.UserService

class RegisterUseCase constructor(
	val eventHelper: EventBus,
    val userController: UserService,
	val dateHelper: TimeFormatter,
    val externalEventsHub: ExternalEventsHub
) : UseCase<UseCase.RequestValues, Unit>() {
	override val name = "RegisterUseCase"


	override fun execute(requestValues: UseCase.RequestValues, callback: ResultCallback<Unit>) {
		val myUser = userController.getMyUser();
		// This cast is unchecked because the declared type is the base interface, so any other
		// request type throws ClassCastException.
		val request = requestValues as RequestValues
		userController.signup(myUser, request.payload, LoginUserCallback(this, callback))
	}

	class RequestValues(val payload: ByteArray?) : UseCase.RequestValues
}
