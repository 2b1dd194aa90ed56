package app.presenter

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.subscription.Entity

/**
 * Takes a pending block off the presenter once the result it waits for arrives.
 */
class PendingResultListener(
    private val presenter: BasePresenter2<*, *>,
    private val pendingBlock: Entity<*>?
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        presenter.logger.logMessage("ViewModelPresenter", "result for $requestKey")
        presenter.pendingActions.remove(pendingBlock)
    }
}
