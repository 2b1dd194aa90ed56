/*
 * Creates a wola by choosing between two MsisdnService calls, depending on whether the
 * relationship service returns a display name for the id. Each call gets its own callback type,
 * built from this use case, the caller's callback, the id and the request values.
 * CreateWolaCallback reads the relationship service and the time formatter through this class's
 * public fields.
 */
package app.usecase

import app.core2.TimeFormatter
import app.image.loader.ResultCallback
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.Wola
import service.MsisdnService
import service.RelationshipService

class CreateWolaUseCase(val wolaController: MsisdnService, val relationshipController: RelationshipService,
                        val dateHelper: TimeFormatter) : UseCase<UseCase.RequestValues, Wola>() {

  override val name: String = "CreateWolaUseCase"

  override fun execute(requestValues: RequestValues, callback: ResultCallback<Wola>) {
    val values = requestValues as CreateWolaRequestValues
    val relationshipId = values.relationshipId
    val msisdn = relationshipController.getDisplayName(relationshipId)
    // With no display name, the relationship id itself goes to verifyCode; otherwise the name goes
    // to requestVerificationCode.
    if (msisdn == null) {
      wolaController.verifyCode(relationshipId, values.timestamp, SubmitResponseCallback(this, callback, relationshipId, values))
    } else {
      wolaController.requestVerificationCode(msisdn, values.timestamp, SubmitResponseAltCallback2(this, callback, relationshipId, values))
    }
  }

  /**
   * Goes through executeUseCase rather than calling execute directly.
   */
  fun createWola(relationshipId: String, timestamp: Long, isGroup: Boolean, callback: ResultCallback<Wola>) {
    executeUseCase(CreateWolaRequestValues(relationshipId, timestamp, isGroup), callback)
  }

  /** Sets a new group's time: the group's wola, created with that time. */
  fun setGroupTime(relationshipId: RelationshipId, timestamp: Long, isGroup: Boolean, callback: ResultCallback<Wola>) =
    createWola(relationshipId.value, timestamp, isGroup, callback)

  /**
   * isGroup travels in the request values, but execute does not read it directly.
   */
  class CreateWolaRequestValues(val relationshipId: String, val timestamp: Long, val isGroup: Boolean) : RequestValues
}
