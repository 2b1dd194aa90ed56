package app.realtime

import com.prinora.domain.entity.GeoPoint

/**
 * Passes on the location updates that run for others, without starting any.
 */
interface LocationModule {

    enum class PassiveListener {
        GEOFENCE_MANAGER
    }

    fun registerPassiveListener(listener: PassiveListener, onLocation: (GeoPoint) -> Unit)

    fun unregisterPassiveListener(listener: PassiveListener)
}
