/*
 * Records a SAFE_ZONE_SELECTED event through the use case's tracker; the selected zone itself is
 * ignored.
 */
package app.usecase

import app.core.Tracker
import com.prinora.domain.entity.SafeZone

class SafeZoneSelectedHandler (
    private val userController: SetSafeZoneNotificationSettingUseCase
) : (SafeZone) -> Unit {

    override fun invoke(it: SafeZone) {
        userController .tracker .event(
            Tracker.SAFE_ZONE_SELECTED
        )
    }
}
