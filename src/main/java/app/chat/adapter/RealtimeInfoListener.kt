/*
 * Hands each realtime info update for a marker's user to the handler's active queue while its
 * lifecycle is alive. There it stores the info, moves the marker and, if the update has a
 * location, notifies the position listener.
 */
package app.chat.adapter

import app.usecase.ListenRealtimeUserInfoUseCase
import app.util.toLatLng
import com.prinora.domain.entity.RealtimeInfo

class RealtimeInfoListener(private val wrapper: MapMarkerHandler) : ListenRealtimeUserInfoUseCase.RealtimeInfoListener {
  override fun onUpdate(realtimeInfo: RealtimeInfo) {
    wrapper.activeQueue.queueWhenAlive({
      wrapper.user!!.realtimeInfo = realtimeInfo
      val location = realtimeInfo.location
      if (location != null) {
        wrapper.updateLocation(location.toLatLng(), wrapper.user!!.id)
        if (wrapper.positionListener != null) {
          wrapper.positionListener?.onPositionUpdate(wrapper.user!!.id, location.latitude, location.longitude)
        }
      }
    })
  }
}
