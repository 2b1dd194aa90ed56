/*
 * Finishes a multi-premium state fetch for a SetFlagCallback. The fetched state is registered as a
 * RefreshMultiPremiumState event under that class's simple name, and then the owner's callback
 * receives the notify flag rather than the state.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.RefreshMultiPremiumState
import com.prinora.domain.entity.MultiPremiumState

internal class MultiPremiumStateCallback(private val owner: SetFlagCallback,
                                         private val notify: Boolean) : ResultCallback<MultiPremiumState> {

  override fun onError(exception: Throwable) {
    owner.callback.onError(exception)
  }

  override fun onSuccess(response: MultiPremiumState) {
    owner.target.eventHelper.register(RefreshMultiPremiumState::class.java.simpleName,
        RefreshMultiPremiumState(response))
    owner.callback.onSuccess(notify)
  }
}
