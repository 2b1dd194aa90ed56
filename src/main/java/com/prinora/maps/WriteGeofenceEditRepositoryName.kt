/*
 * Event that carries a geofence name as a non-null ShortString.
 */
package com.prinora.maps

import app.core2.Event
import com.prinora.domain.entity.ShortString

class WriteGeofenceEditRepositoryName(val name: ShortString) : Event
