/*
 * Moves an existing map marker or creates one for a MoveContext, releasing the semaphore on every
 * path so the caller can wait for each move to finish. An inactive handler releases at once.
 * Without a marker, the bitmap and anchor scale are chosen on the calling thread, then the marker
 * and, for a safe zone, a circle are added on the main thread. With a marker, only its position
 * and circle are updated on the main thread.
 */
package app.chat.adapter

import com.google.android.gms.maps.model.MarkerOptions
import com.prinora.fami.R
import app.image.dimen.getDimension2
import app.ui.screens.PhotosView.HomeTab
import app.util.addGeofenceCircle
import app.util.postOnMain
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.util.concurrent.Semaphore

class MarkerMoveHandler(private val context: MoveContext) : Function1<Semaphore, Unit> {

    override fun invoke(lock: Semaphore) {
        val owner = context.owner

        // Returning without releasing would leave the waiting caller blocked.
        if (!owner.active) {
            lock.release()
            return
        }

        owner.logger.log(
            "MapMarkerHandler",
            "Moving ${context.label} to: ${context.to.latitude}, ${context.to.longitude}",
        )

        if (owner.marker == null) {
            // The y anchor is a fraction of icon height: 0.5 centres it, while meeting-point and
            // safe-zone icons use 0.8.
            var scale = 0.5f
            if (owner.meetingPoint != null || owner.safeZone != null) {
                owner.markerBitmap = owner.markerRenderer.createMeetingPointIcon()
                scale = 0.8f
            } else if (owner.viewType == HomeTab.HOME) {
                owner.markerBitmap = owner.markerRenderer.createMarkerBitmap(owner.user?.realtimeInfo?.deviceStatus)
            } else {
                val diameter = getDimension2(R.dimen.marker_details_dot_size)
                val strokeWidth = getDimension2(R.dimen.marker_details_dot_stroke_size)
                // Example: diameter 11 and stroke 2 give outerSize 15, and 15 / 2 is 7 in integer
                // division, so a 100 px bitmap gets scale (100 - 7) / 100 = 0.93, anchoring 7 px
                // above the bottom edge.
                val outerSize = (strokeWidth * 2 + diameter).toInt()
                owner.markerBitmap = MapMarkerHandler.createMarkerBitmap(owner)
                val bitmap = owner.markerBitmap
                if (bitmap != null) {
                    scale = (bitmap.height - outerSize / 2).toFloat() / bitmap.height
                }
            }

            postOnMain {
                val handler = context.owner
                val mapView = handler.mapProvider
                val marker = if (mapView != null) {
                    val options = MarkerOptions()
                    options.title(context.label)
                    options.position(context.to)
                    options.anchor(0.5f, scale)
                    options.icon(BitmapDescriptorFactory.fromBitmap(handler.markerBitmap))
                    // Safe-zone markers get zIndex -25 so they are drawn beneath markers with a
                    // higher zIndex, and the returned marker's tag holds the zone.
                    if (handler.safeZone != null) {
                        options.zIndex(-25f)
                    }
                    val result = mapView.addMarker(options)
                    if (result != null) {
                        val zone = handler.safeZone
                        if (zone != null) {
                            result.tag = zone
                        }
                    }
                    result
                } else null
                // With no map provider the marker stays null, so the next move takes the creation
                // path again.
                handler.marker = marker

                val zone = handler.safeZone
                if (zone != null) {
                    val mapView2 = handler.mapProvider
                    handler.accuracyCircle = mapView2?.addGeofenceCircle(context.to, zone.radius.value.toDouble())
                }
                lock.release()
            }
        } else {
            // Position and circle centre follow the target, and the radius is re-read from the
            // current safe zone if there is one.
            postOnMain {
                context.owner.marker?.setPosition(context.to)
                val circle = context.owner.accuracyCircle
                if (circle != null) {
                    circle.center = context.to

                    val safeZone = context.owner.safeZone
                    if (safeZone != null) {
                        circle.radius = safeZone.radius.value.toDouble()
                    }
                }
                lock.release()
            }
        }
    }
}
