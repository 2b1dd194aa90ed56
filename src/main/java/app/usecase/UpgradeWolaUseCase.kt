/*
 * Calls the msisdn service's inviteMsisdns and passes the caller's callback extended through
 * addBeforeSuccess with a RelationshipSaverAction, which is given this use case.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import service.MsisdnService
import service.RelationshipService

class UpgradeWolaUseCase(
        private val wolaController: MsisdnService,
        val relationshipController: RelationshipService

) : UseCase<UseCase.RequestValues, Any>() {
    override fun execute(request: RequestValues, callback: ResultCallback<Any>) {
        // Only UpgradeWolaRequest is accepted; the cast throws ClassCastException for any other
        // type.
        request as UpgradeWolaRequest

        // The request carries no data; empty values are passed, and RelationshipSaverAction is
        // attached through addBeforeSuccess.
        wolaController.inviteMsisdns("", emptyList(), "", null,
                callback.addBeforeSuccess(RelationshipSaverAction(this)))
    }

    override val name = "UpgradeWolaUseCase"

    class UpgradeWolaRequest : RequestValues
}
