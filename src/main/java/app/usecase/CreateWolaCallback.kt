/*
 * Handles the reply to a wola creation. A relationship that carries a wola is tracked, saved, and
 * its wola is passed to the caller. A missing relationship or a missing wola is turned into a
 * WolaException, each with its own error code.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.Wola
import com.prinora.domain.exceptions.WolaException

internal class CreateWolaCallback(private val createWolaUseCase: CreateWolaUseCase,
                                  private val callback: ResultCallback<Wola>,
                                  private val group: Boolean) : ResultCallback<Relationship?> {

  override fun onError(exception: Throwable) {
    callback.onError(exception)
  }

  override fun onSuccess(response: Relationship?) {
    if (response != null) {
      val wola = response.wola
      if (wola != null) {
        // When the formatter returns null, the text "null" is tracked as the duration instead of
        // being skipped.
        createWolaUseCase.dateHelper.formatNullableTimestamp(wola.pendingTimeRequest?.duration).let {
          val duration = it ?: "null"
          // With group set, the key follows the reply: a group relationship uses the group key and
          // any other relationship uses the plain send key.
          if (group) {
            createWolaUseCase.tracker.trackWolaTime(if (response.isGroup()) createWolaUseCase.tracker.getSendFamiGroupKey() else createWolaUseCase.tracker.getSendFamiKey(), duration)
          } else {
            createWolaUseCase.tracker.trackWolaTime(createWolaUseCase.tracker.getSendFamiKey(), duration)
          }
        }
        createWolaUseCase.relationshipController.saveRelationship(response)
        callback.onSuccess(response.wola!!)
      } else {
        callback.onError(WolaException(ErrorCode.CREATE_WOLA_NULL_RESULT))
      }
    } else {
      callback.onError(WolaException(ErrorCode.CREATE_WOLA_NO_RELATIONSHIP))
    }
  }
}
