/*
 * Passes the request's email to the app data service's fetchPolicy along with the caller's own
 * callback, so the service answers the caller directly.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.AppDataService

class  SubscribeEmailUseCase(
    val appController: AppDataService
) : UseCase<SubscribeEmailUseCase.RequestValues, String>() {

    override fun execute(requestValues: RequestValues, callback: ResultCallback<String>) {
        appController.fetchPolicy(requestValues.email, callback)
    }

    override val name: String get() = "SubscribeEmailUseCase"

    class RequestValues(val email: String) : UseCase.RequestValues
}
