/*
 * Disconnects billing whenever the device id is reported as disabled.
 */
package app.billing

import com.prinora.domain.DeviceIdWasDisabledEvent

class DeviceDisabledHandler(
    private val billingManager: BillingManagerImpl
) : (DeviceIdWasDisabledEvent) -> Unit {

    override fun invoke(event: DeviceIdWasDisabledEvent) {
        billingManager.disconnect()
    }
}
