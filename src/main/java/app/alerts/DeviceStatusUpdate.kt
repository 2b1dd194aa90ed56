package app.alerts

import com.prinora.domain.entity.DeviceStatus
import g.g.c.u.f
import g.g.c.u.g0

class DeviceStatusUpdate(
    private val documentReference: f,
    private val status: DeviceStatus,
) : g0.a<g0> {
    /**
     * Stores the status under the "deviceStatus" key and returns the same transaction it was
     * given.
     */
    override fun a(transaction: g0): g0 {
        transaction.c(documentReference, mapOf("deviceStatus" to status))
        return transaction
    }
}
