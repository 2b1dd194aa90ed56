package app.ui.screens

import app.nav.state.InputContract
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Relationship

interface LocationInput : InputContract<LocationInput.Input> {

    // Told before the safe-zone limit is checked; screens that need nothing from it keep this.
    fun onCreateNewClicked() {}

    /**
     * Relationship is always required; location is nullable and may be absent.
     */
    data class Input(
        val relationship: Relationship,
        val location: GeoPoint?
    )
}
