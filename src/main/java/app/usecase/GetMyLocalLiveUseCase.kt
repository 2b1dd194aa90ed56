/*
 * Hands the user service's live relationship straight to the value callback. The result type
 * allows null, so callers must handle a missing relationship. The request values are ignored.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.LiveRelationship
import service.UserService

class GetMyLocalLiveUseCase(
    private val userController: UserService
) : SafeZoneUseCase<UseCase.RequestValues?, LiveRelationship?>() {

    override val name: String = "GetMyLocalLiveUseCase"

    override fun execute(requestValues: RequestValues?, callback: ValueCallback<LiveRelationship?>) {
        callback.onResult(userController.getLiveRelationship())
    }
}
