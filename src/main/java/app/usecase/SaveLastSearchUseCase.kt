/*
 * Adds the requested search item to the search history and reports Unit.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.SearchItem
import service.SearchHistoryService

class SaveLastSearchUseCase(val latestsSearchController: SearchHistoryService) :
    SafeZoneUseCase<UseCase.RequestValues, Unit>() {

    override val name: String = "SaveLastSearchUseCase"

    override fun execute(
        intent: RequestValues,
        callback: ValueCallback<Unit>
    ) {
        // Throws if the request is any type other than SaveLastSearchRequest.
        intent as SaveLastSearchRequest
        latestsSearchController.addSearchItem(intent.lastSearch)

        callback.onResult(Unit)
    }

    /**
     * The custom toString shows only lastSearch, under the generic RequestValues label.
     */
    data class SaveLastSearchRequest(val lastSearch: SearchItem) : UseCase.RequestValues {
        override fun toString() = "RequestValues(lastSearch=$lastSearch)"
    }
}
