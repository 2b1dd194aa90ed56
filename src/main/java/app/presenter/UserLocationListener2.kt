/*
 * Only location changes for the presenter's selected user matter: each one queues a camera move to
 * that position at zoom 17 on the active queue; other users' updates do nothing.
 */
package app.presenter

import app.chat.adapter.MapMarkerHandler
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.Wola
import kotlin.jvm.internal.Ref

public class UserLocationListener2(wola: Wola, map: HashMap<*, *>, ref: Ref.ObjectRef<*>, private val presenter: MapPresenter): MapMarkerHandler.LocationListener {
    override fun onUserLocationChanged(userId: UserId, lat: Double, lng: Double) {
        val current = presenter.selectedUserId
        if (current == userId)
            presenter.activeQueue.enqueue {
                presenter.moveCameraTo(lat, lng, 17.0F)
            }
    }
}
