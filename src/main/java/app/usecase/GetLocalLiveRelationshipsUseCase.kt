/*
 * Passes the locally known live relationships to the callback, keeping only those whose expired
 * time is strictly later than the current system time in milliseconds, so one expiring exactly now
 * is dropped.
 */
package app.usecase

import service.LiveRelationshipService
import app.image.loader.ValueCallback

open class GetLocalLiveRelationshipsUseCase(val liveController: LiveRelationshipService) : CallbackUseCase<UseCase.RequestValues, Any?>() {
    override fun execute(requestValues: RequestValues, callback: ValueCallback<Any?>) {
        val liveRelationships = liveController.getLiveRelationships().filter { it.expired > System.currentTimeMillis() }
        callback.onResult(liveRelationships)
    }

    override val name = "GetLocalLiveRelationshipsUseCase"
}
