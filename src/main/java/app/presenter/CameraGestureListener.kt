/*
 * Clears the followed map target as soon as the camera starts moving because of a user gesture;
 * moves started for any other reason leave it unchanged.
 */
package app.presenter

import com.google.android.gms.maps.GoogleMap

class CameraGestureListener(private val mapController: MapController): GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(reason: Int) {
        // Only when the user moves the camera
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            mapController.owner.followedTarget = null
        }
    }
}
