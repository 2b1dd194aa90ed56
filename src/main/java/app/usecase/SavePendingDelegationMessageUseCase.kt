/*
 * Records a pending delegation message synchronously. It clears the delegate store, sends the
 * message through the user service, and registers an AddedPendingDelegationMessage event on the
 * bus, keyed by the class's simple name. Only then does it report Unit.
 */
package app.usecase

import com.prinora.domain.AddedPendingDelegationMessage
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.PendingDelegationMessage
import app.core2.EventBus
import app.delegation.user.DelegatedUserStore
import app.image.loader.ValueCallback
import service.UserService

class SavePendingDelegationMessageUseCase(
	val eventHelper: EventBus,
    val userController: UserService,
	val premiumManager : DelegatedUserStore
) : CallbackUseCase<UseCase.RequestValues, Unit>() {

	override val name = "SavePendingDelegationMessageUseCase"


	fun savePendingMessage(time: Millis, username: String, kind: PendingDelegationMessage.Kind, callback: (Unit) -> Unit) {
		executeWithLambda(RequestValues(time, username, kind), callback)
	}

	override fun execute(requestValues: UseCase.RequestValues, callback: ValueCallback<Unit>) {

		val request = requestValues as RequestValues

		premiumManager.clearDelegates()
		// The non-null assertions throw NullPointerException for a request built with a null
		// username or kind, after the delegates have already been cleared.
		userController.sendDelegationMessage(request.time.value, request.username!!, request.kind!!)
		val event = AddedPendingDelegationMessage()
		val key = AddedPendingDelegationMessage::class.java.simpleName
		eventHelper.register(key, event)

		callback.onResult(Unit)

	}

	data class RequestValues(val time : Millis, val username: String?, val kind: PendingDelegationMessage.Kind?)
		: UseCase.RequestValues
}
