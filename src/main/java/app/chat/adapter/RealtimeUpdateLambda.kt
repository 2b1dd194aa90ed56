/*
 * Stores the fetched last known realtime info for the user, even when it is null, and moves the
 * marker only when a location is present.
 */
package app.chat.adapter

import com.prinora.domain.entity.RealtimeInfo
import app.util.toLatLng

class RealtimeUpdateLambda(private val owner: MarkerImageCallback.PositionLookupLambda) : Function1<RealtimeInfo?, Unit?> {
  override fun invoke(info: RealtimeInfo?) {
    owner.user.realtimeInfo = info
    val location = info?.location
    if (location != null) owner.owner.handler.updateLocation(location.toLatLng(), owner.user.id)
  }
}
