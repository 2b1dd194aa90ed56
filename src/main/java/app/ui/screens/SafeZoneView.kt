/*
 * Contract for a safe-zone screen: save-button state, the zone, and its name.
 */
package app.ui.screens

import app.nav.state.BaseView
import com.prinora.domain.entity.SafeZone

interface SafeZoneView : BaseView {
  fun setSaveEnabled(enabled: Boolean)
  fun getSafeZone(): SafeZone?
  fun setSafeZoneName(name: String?)
  fun getSafeZoneName(): String?
}
