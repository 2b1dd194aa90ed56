package app.util

import app.chat.adapter.MapScreenCallbacks
import app.navigation.view.MeetingMapView

/** Shows the navigator's default tab, the map. */
fun MapScreenCallbacks.navigateDefault() = (this as? MeetingMapView)?.showDefaultTab()
