/*
 * Receives avatar results for one map marker handler. A preliminary avatar places the marker,
 * using the user's known location or else fetching the last known realtime info. A final avatar
 * updates the notification count.
 */
package app.chat.adapter

import app.ui.screens.PhotosView.HomeTab
import app.usecase.GetLastKnownRealtimeInfoUseCase
import app.util.toLatLng
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.User

class MarkerImageCallback(val handler: MapMarkerHandler) : AvatarRenderer.AvatarCallback {
  override fun onAvatarUpdated(avatar: AvatarRenderer.AvatarState) {
    handler.logger.logMessage(TAG, "Image Loaded")
    // Sums notifications over all relationships, so 2 and 3 give 5; updateNotificationCount uses
    // that as the border width and redraws the icon.
    var count = 0
    handler.markerRenderer.avatarState = avatar
    for (relationship in handler.relationships.values) {
      count += relationship.notifications
    }
    handler.updateNotificationCount(count)
  }

  override fun onAvatarReady(preImage: AvatarRenderer.AvatarState) {
    handler.logger.logMessage(TAG, "Image PreLoaded")
    handler.markerRenderer.avatarState = preImage
    val user = handler.user

    // Try to find position to show the marker
    if (user != null) {
      val location = user.realtimeInfo?.location
      val action = PositionLookupLambda(location, user, this)
      handler.activeQueue.queueWhenAlive(action)
    }
    // Only the home tab schedules periodic updates, spaced at one 360th of the live window.
    if (handler.viewType == HomeTab.HOME) MapMarkerHandler.scheduleNextUpdate(handler)
  }

  class PositionLookupLambda(
    private val location: GeoPoint?,
    val user: User,
    val owner: MarkerImageCallback
  ) : () -> Unit {
    override fun invoke() {
      if (location != null) {
        owner.handler.updateLocation(location.toLatLng(), user.id)
      } else {
        val task = owner.handler.mapDataSource
        task.execute(GetLastKnownRealtimeInfoUseCase.RequestValues(Msisdn(user.msisdn))) { RealtimeUpdateLambda(this).invoke(it) }
      }
    }

  }

  companion object {
    private const val TAG = "MapMarkerHandler"
  }

}
