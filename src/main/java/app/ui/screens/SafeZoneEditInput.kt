/*
 * Defines the input for a safe-zone edit screen; every field of Input is nullable, so a caller can
 * pass only the relationship, zone, name or location it has.
 */
package app.ui.screens

import app.nav.state.InputContract
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.ShortSafeZoneName

interface SafeZoneEditInput : InputContract<SafeZoneEditInput.Input> {

    data class Input(
        val relationship: Relationship?,
        val selectedSafeZone: SafeZone?,
        val newName: ShortSafeZoneName?,
        val newLocation: GeoPoint?
    )
}
