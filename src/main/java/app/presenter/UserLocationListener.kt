package app.presenter

import app.chat.adapter.MapMarkerHandler

/**
 * Centers the camera on the current user when their location update arrives
 */
private class UserLocationListener(
        val presenter: HomeDataLoadedCallback) : MapMarkerHandler.LocationListener {
    override fun onUserLocationChanged(userId: String, lat: Double, lng: Double) {
        // move camera on the current user
        if (presenter.presenter.currentUserId == userId) {
            presenter.presenter.activeQueue.enqueue {
                presenter.presenter.moveCamera(lat, lng, 17f)
            }
        }
    }
}
