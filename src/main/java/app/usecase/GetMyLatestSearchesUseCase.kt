/*
 * Reports the search history read from the service unchanged. The request values are not used.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.SearchHistoryService

class GetMyLatestSearchesUseCase(
    val latestsSearchesController: SearchHistoryService
) : SafeZoneUseCase<UseCase.RequestValues, Any?>() {

    override val name = "GetMyLatestsSearchesUseCase"

    override fun execute(
        intent: RequestValues,
        callback: ValueCallback<Any?>
    ) {

        val latestSearches = latestsSearchesController.searchHistory
        callback.onResult(latestSearches)
    }
}
