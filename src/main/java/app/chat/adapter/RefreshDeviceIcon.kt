/*
 * Runs as a no-argument task that rebuilds a member's marker bitmap and pushes it to the map. The
 * HOME tab renders from the user's realtime device status, which may be null; other tabs use
 * MapMarkerHandler.createMarkerBitmap. The marker update is posted to the main thread while
 * updateLock is held.
 */
package app.chat.adapter

import app.util.lockWithManualRelease
import app.util.postOnMain
import app.ui.screens.PhotosView.HomeTab
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/** Rebuilds the member's marker bitmap and, if there is one, applies it to the map marker on the main thread. */
class RefreshDeviceIcon(private val member: MapMarkerHandler) : () -> Unit {
    override fun invoke() {
        val bitmap = when (member.viewType) {
            HomeTab.HOME -> {
                val status = member.user?.realtimeInfo?.deviceStatus
                member.markerRenderer.createMarkerBitmap(status)
            }
            else -> MapMarkerHandler.createMarkerBitmap(member)
        }
        member.markerBitmap = bitmap

        // Read back from the member, so the null check applies to what the posted block will later
        // use.
        val markerBitmap = member.markerBitmap
        if (markerBitmap != null) {
            member.updateLock.lockWithManualRelease {
                postOnMain {
                    val marker = member.marker
                    if (marker != null) {
                        val icon = BitmapDescriptorFactory.fromBitmap(member.markerBitmap)
                        marker.setIcon(icon)
                    }
                    // Released inside the posted block after setIcon, even when there is no
                    // marker, so the lock stays held until the main thread has finished.
                    it.release()
                }
            }
        }
    }
}
