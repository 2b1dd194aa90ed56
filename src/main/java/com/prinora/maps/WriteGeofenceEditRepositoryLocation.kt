/*
 * Event that carries an optional geofence point, which may be null, and a required label.
 */
package com.prinora.maps

import app.core2.Event
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.ShortString

class WriteGeofenceEditRepositoryLocation(val geoPoint: GeoPoint?, val label: ShortString) : Event
