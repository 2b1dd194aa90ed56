package app.presenter

import app.chat.adapter.MapMarkerHandler
import com.prinora.domain.entity.UserId

/** The camera follows the selected person's new positions, at street zoom. */
class MapMarkerCallback(private val callback: HomeDataLoadedCallback) : MapMarkerHandler.LocationListener {
    override fun onPositionUpdate(userId: String, latitude: Double, longitude: Double) {
        val presenter = callback.owner
        if (presenter.selectedUserId == UserId(userId)) {
            presenter.activeQueue.enqueue { presenter.moveCameraTo(latitude, longitude, 17.0F) }
        }
    }
}
