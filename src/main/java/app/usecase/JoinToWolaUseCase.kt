package app.usecase

import app.image.loader.ResultCallback
import service.MsisdnService
import service.RelationshipService

/**
 * Joins a group through its wola: my membership is confirmed on the server, then
 * LoadRelationshipAfterIdCallback fetches the relationship again and saves it.
 */
class JoinToWolaUseCase(
    val relationshipController: RelationshipService,
    private val wolaController: MsisdnService
) : UseCase<JoinToWolaUseCase.JoinToWolaRequest, Any?>() {

    override val name: String get() = "JoinToWolaUseCase"

    /**
     * Builds the request values and runs them in the background with the given callback.
     */
    fun join(relationshipId: String, wolaId: String, callback: ResultCallback<Unit>) =
        @Suppress("UNCHECKED_CAST") executeUseCase(JoinToWolaRequest(relationshipId, wolaId), callback as ResultCallback<Any?>)

    override fun execute(requestValues: JoinToWolaRequest, callback: ResultCallback<Any?>) =
        wolaController.removeMsisdn(requestValues.wolaId, LoadRelationshipAfterIdCallback(this, callback, requestValues))

    class JoinToWolaRequest(val relationshipId: String, val wolaId: String) : UseCase.RequestValues
}
