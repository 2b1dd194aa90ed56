package app.chat.adapter

import com.google.android.gms.maps.model.LatLng

/**
 * One move of a marker: the handler that owns it, the marker's title and the target position.
 */
class MoveContext(val owner: MapMarkerHandler, val label: String, val to: LatLng)
