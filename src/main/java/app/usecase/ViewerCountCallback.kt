/*
 * Forwards viewer counts to the use case's current callback. It reports 0 on error and drops
 * results while no callback is set.
 */
package app.usecase

import app.image.loader.ResultCallback

internal class ViewerCountCallback(private val viewerCountUseCase: ListenLiveViewerCountUseCase) : ResultCallback<Int> {

  override fun onError(exception: Throwable) {
    viewerCountUseCase.callback?.onResult(0)
  }

  override fun onSuccess(response: Int) {
    viewerCountUseCase.callback?.onResult(response)
  }
}
