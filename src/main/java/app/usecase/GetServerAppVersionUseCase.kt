/*
 * Fetches app versions from the app data service, passing the caller's callback through unchanged,
 * so success and errors come straight from the service.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.AppVersions
import service.AppDataService

class GetServerAppVersionUseCase(
    private val appController: AppDataService
) : UseCase<UseCase.RequestValues, AppVersions>() {

    override val name: String
        get() = "GetServerAppVersionUseCase"

    override fun execute(
        requestValues: RequestValues,
        callback: ResultCallback<AppVersions>
    ) {
        appController.fetchAppVersions(callback)
    }
}
