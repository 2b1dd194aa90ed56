/*
 * Asks the user service whether the stored phone number is available and passes the boolean on to
 * the caller. An asynchronous failure, or a NumberFormatException thrown while the check is being
 * started, is logged to the tracker at the login level under this use case's name. Either failure
 * then goes to the caller's onError.
 */
package app.usecase

import app.core.LogLevel
import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.messageOrNull
import service.UserService

class CheckIfIsFacebookLoggedUseCase constructor(
	val userController: UserService
) : UseCase<UseCase.RequestValues, Boolean>() {

	override fun execute(requestValues: RequestValues, callback: ResultCallback<Boolean>) {
		try {
			userController.checkAvailability(
                userController.getPhoneNumber(), object : ResultCallback<Boolean> {
                override fun onError(exception: Throwable) {
					val tracker: Tracker = getTracker()
					val message = exception.messageOrNull
					tracker.logWithException(LogLevel.LOGIN, message, exception, name)
					callback.onError(exception)
				}

				override fun onSuccess(value: Boolean) {
					callback.onSuccess(value)
				}
			})
		} catch (e: NumberFormatException) {
			val t: Tracker = getTracker()
			t.logWithException(LogLevel.LOGIN, e.messageOrNull, e, name)
			callback.onError(e)
		}

	}

	override val name: String get() = "CheckIfIsFacebookLoggedUseCase"
}
