/*
 * Adds a delegation from the stored delegate name to each requested user, blocks until every
 * per-user callback has released a shared semaphore, then replaces the stored delegates with the
 * ids collected. Each DelegatedUserAddCallback is handed the shared delegate list, a failure
 * holder and the semaphore, which execute reads back only after acquiring. It reports success if
 * at least one delegate was collected and otherwise the recorded failure. An empty user list
 * succeeds at once, and a missing delegate name fails with NO_SUBSCRIPTION_TO_DELEGATE.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.delegation.user.DelegatedUserStore
import app.errors.ErrorCode
import app.util.postOnMain
import service.UserService
import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref

class AddGooglePlayDelegationUseCase constructor(
    private val userController: UserService,
    private val premiumManager: DelegatedUserStore) : UseCase<UseCase.RequestValues?, Unit>() {

    override val name: String = "AddGooglePlayDelegationUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Unit>) {
        requestValues as RequestValues
        if (requestValues.userIds.isNotEmpty()) {
            val googlePlayId: String? = premiumManager.getDelegateName()
            if (googlePlayId != null) {
                // Starts with (1 - n) permits so the acquire below waits until every user has answered
                val semaphore = Semaphore(1 - requestValues.userIds.size)
                // Capacity matches the user count; the callbacks fill this shared list, and
                // execute reads it after the wait.
                val delegates = ArrayList<DelegatedUserId>(requestValues.userIds.size)
                // Failure slot the callbacks can fill; it is read only when no delegate was
                // collected.
                val googleFailure = Ref.ObjectRef<Throwable?>()
                requestValues.userIds.forEach { userId ->
                    val delegatedUserAddCallback = DelegatedUserAddCallback(userId.value, this, googlePlayId, delegates, googleFailure, semaphore)
                    userController.addDelegation(googlePlayId, userId.value, delegatedUserAddCallback)
                }
                // With 3 users the permits start at -2, so three releases bring them to 1 and let
                // this single acquire pass; interrupts do not end the wait.
                semaphore.acquireUninterruptibly()
                // Replaces the stored delegates even when the list is empty, on the main thread
                // where the store's state is set, before the callback runs there.
                postOnMain { premiumManager.setDelegates(delegates) }
                if (delegates.isNotEmpty()) {
                    callback.onSuccess(Unit)
                } else {
                    // The !! requires that a callback stored a failure whenever the list stayed
                    // empty.
                    googleFailure.element!!.also(callback::onError)
                }
            } else {
                // Logged at DELEGATION level with the request values and use-case name, then
                // passed to the callback.
                WolaException(ErrorCode.NO_SUBSCRIPTION_TO_DELEGATE).let { exception ->
                    tracker().log(Tracker.LogLevel.DELEGATION, "No subscription to delegate $requestValues", exception,this.name)
                    callback.onError(exception)
                }
            }
        } else {
            // Nothing to delegate, so an empty request succeeds without touching the store.
            callback.onSuccess(Unit)
        }
    }

    data class RequestValues(val userIds: List<UserId>) : UseCase.RequestValues
}

typealias AddGooglePlayDelegationRequest = AddGooglePlayDelegationUseCase.RequestValues
