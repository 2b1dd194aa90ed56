/*
 * Records the outcome of one delegation add in state shared with other callbacks. A success
 * appends a DelegatedUserId to delegatedUsers, and an error is logged and stored in failure. On
 * either path exactly one semaphore permit is released.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.SubscriptionApiId
import com.prinora.domain.entity.UserId
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref

class DelegatedUserAddCallback(
    private val userId: String,
    private val useCase: AddGooglePlayDelegationUseCase,
    private val delegatedUserId: String,
    private val delegatedUsers: ArrayList<DelegatedUserId>,
    private val failure: Ref.ObjectRef<Throwable?>,
    private val semaphore: Semaphore
) : ResultCallback<Unit> {

    override fun onError(exception: Throwable) {
        useCase.tracker.log(Tracker.LogLevel.DELEGATION, "Error adding $userId", exception, useCase.name)
        // delegatedUsers is the lock for both the list and failure. Each error overwrites the one
        // before, so only the last error is kept.
        synchronized(delegatedUsers) { failure.element = exception }
        semaphore.release()
    }

    override fun onSuccess(result: Unit) {
        synchronized(delegatedUsers) {
            delegatedUsers.add(DelegatedUserId(
                userId = UserId(userId),
                subscriptionApiId = SubscriptionApiId(delegatedUserId)
            ))
        }
        semaphore.release()
    }

}
