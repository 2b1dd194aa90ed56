/*
 * Publishes each new user location through the realtime-info use case and records it as the
 * presenter's last location. It then schedules an update of the user's own marker on the active
 * queue. A publish failure for a missing MSISDN closes the exit handler, while any other failure
 * is only logged. The marker is created on first use and tagged with MarkerTag so marker clicks
 * can recognise it; later calls just move it.
 */
package app.presenter

import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.GeoPointListener
import app.image.loader.ResultCallback
import app.usecase.PublishRealtimeInfoUseCase
import app.util.toLatLng
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R

internal class MyLocationUpdater(private val presenter: MapPresenter) : GeoPointListener {

    override fun onLocationChanged(newValue: GeoPoint) {
        // Publish my location
        presenter.updateLocationUseCase.executeUseCase(PublishRealtimeInfoUseCase.RequestValues(
            newValue,
            false
        ), object : ResultCallback<RealtimeInfo> {
            override fun onError(t: Throwable) {
                if (t is WolaException && t.errorCode == ErrorCode.REALTIME_INFO_NO_MSISDN) {
                    // MSISDN wasn't configured, so quit
                    presenter.logger.logWarning(Tracker.LogLevel.REALTIME, "No user MSISDN? Quitting…", t, "MapPresenter")
                    presenter.exitHandler.close()
                } else {
                    // No message is shown to the user
                    presenter.logger.error(Tracker.LogLevel.REALTIME, "Failed from map", t, "MapPresenter")
                }
            }

            override fun onSuccess(response: RealtimeInfo) {
                presenter.logger.debug("MapPresenter", "Published $response")
            }
        })
        // Set without waiting for the publish result, so a failed publish still updates the last
        // location.
        presenter.lastLocation = newValue

        // Move my marker
        val updateMyMarker: () -> Unit = {
            val map = presenter.map
            if (presenter.myMarker == null) {
                // With no map yet, the marker stays null and the next location retries creating
                // it.
                if (map != null) {
                    val myMarker = map.addMarker(MarkerOptions().run {
                        // A z-index of -1 draws this marker beneath markers at the default level,
                        // and the 0.5 anchor centres the icon on the position.
                        zIndex(-1F)
                        anchor(0.5F, 0.5F)
                        icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_marker))
                        position(newValue.toLatLng())
                    })

                    presenter.myMarker = myMarker.apply {
                        tag = MapPresenter.MarkerTag()
                    }
                }
            } else {
                presenter.myMarker?.position = newValue.toLatLng()
            }
        }
        presenter.activeQueue.schedule(3, updateMyMarker)
    }

}
