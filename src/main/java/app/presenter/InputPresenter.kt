/*
 * Generic presenter base that takes its screen input from the view when the view starts, unless
 * input was set earlier, and then passes start on to an onStart hook for subclasses.
 */
package app.presenter

import app.navigation.view.ActivityView
import app.navigation.view.NavigatingView
import app.nav.state.InputContract

open class InputPresenter<I, V, N> : BasePresenter2<V, N>()
  where V : InputContract<I>, N : ActivityView, N : NavigatingView {
  @JvmField
  var input: I? = null
  override fun onViewStart() {
    logger.logDebug(view!!.fragmentName, "onViewStart with input parameters")
    if (input == null) {
      input = view!!.input
    }
    super.onViewStart()
  }

  /** The screen's start (the fragment's onStart): the input is read, then onStart runs. */
  override fun start() {
    super.start()
    onStart()
  }

  open fun onStart() {
  }

  /**
   * Throws when neither the view nor a caller has supplied the input.
   */
  fun getInput(): I {
    return input ?: throw UninitializedPropertyAccessException("lateinit property input has not been initialized")
  }
}
