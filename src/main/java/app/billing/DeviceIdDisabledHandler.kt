/*
 * Resets the premium manager's state whenever a device-id-disabled event arrives, ignoring the
 * event's contents.
 */
package app.billing

import com.prinora.domain.DeviceIdWasDisabledEvent

class DeviceIdDisabledHandler(private val target: PremiumManager) : (DeviceIdWasDisabledEvent) -> Unit {

    override fun invoke(event: DeviceIdWasDisabledEvent) {
        target.resetPremiumState()
    }
}
