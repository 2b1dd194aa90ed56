/*
 * Starts or stops a repeating poll of the live viewer count. Enabling replaces any running timer
 * with a new one whose PollTask runs at once and then on a fixed period. Disabling stops the
 * timer, clears the live state and drops the stored callback. ViewerCountCallback reads that
 * callback field to deliver counts, so results that arrive after disabling go nowhere.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.LiveRelationshipService
import java.util.Timer

class ListenLiveViewerCountUseCase(val liveController: LiveRelationshipService) : CallbackUseCase<UseCase.RequestValues, Int>() {

  private val lock = Object()
  var requestKey: String? = null
  var viewerTimer: Timer? = null
  var callback: ValueCallback<Int>? = null

  override val name: String
    get() = "ListenLiveViewerCountUseCase"

  override fun execute(requestValues: RequestValues, callback: ValueCallback<Int>) {
    synchronized(lock) {
      val values = requestValues as ListenLiveViewerCountRequestValues
      val enable = values.enabled
      this.callback = callback
      requestKey = values.key
      if (enable) {
        viewerTimer?.cancel()
        viewerTimer?.purge()
        viewerTimer = null
        // poll the viewer count every 30 seconds
        viewerTimer = Timer().apply { schedule(PollTask(this@ListenLiveViewerCountUseCase), 0L, 30000L) }
      } else {
        viewerTimer?.cancel()
        viewerTimer?.purge()
        viewerTimer = null
        liveController.clearLive()
        this.callback = null
      }
    }

  }

  class ListenLiveViewerCountRequestValues(val key: String?, val enabled: Boolean) : RequestValues
}
