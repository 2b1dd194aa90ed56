/*
 * Records the outcome of one purchase verification: errors, including a false result turned into a
 * soft-failure WolaException, go into a list shared under its own lock, and each outcome releases
 * one permit of the shared Semaphore.
 */
package app.alerts

import app.image.loader.ResultCallback
import app.errors.ErrorCode
import com.prinora.domain.entity.PurchasePair
import com.prinora.domain.exceptions.WolaException
import java.util.ArrayList
import java.util.concurrent.Semaphore

class PurchaseVerificationCallback(
    private val purchasePair: PurchasePair,
    userController: UserController2,
    private val errors: ArrayList<Throwable>,
    private val semaphore: Semaphore,
) : ResultCallback<Boolean> {
    override fun onError(exception: Throwable) {
        synchronized(errors) {
            errors.add(exception)
        }
        semaphore.release()
    }

    override fun onSuccess(result: Boolean) {
        if (!result) {
            synchronized(errors) {
                errors.add(
                    WolaException(
                        ErrorCode.SUBSCRIPTION_UPDATE_SOFT_FAILURE,
                        purchasePair.toString(),
                    ),
                )
            }
        }
        // Released on both paths so a waiter counts this purchase either way.
        semaphore.release()
    }
}
