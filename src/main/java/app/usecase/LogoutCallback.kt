/*
 * Interprets a logout result. Errors pass straight through. A success carrying false clears the
 * session through the logout use case and reports false. A success carrying true is reported as a
 * LOGOUT error instead. The result must be a Boolean, or the cast fails.
 */
package app.usecase

import com.prinora.domain.exceptions.WolaException
import app.errors.ErrorCode
import app.image.loader.ResultCallback

class LogoutCallback(private val sessionController: LogoutUseCase,
                             private val callback: ResultCallback<Any?>) : ResultCallback<Any?> {

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(arg: Any?) {
        val isError = arg as Boolean

        if (!isError) {
            sessionController.clearSession()
            callback.onSuccess(isError)
        } else {
            callback.onError(WolaException(ErrorCode.LOGOUT))
        }
    }

}
