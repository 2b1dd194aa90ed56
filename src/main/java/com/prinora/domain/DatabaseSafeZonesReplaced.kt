/*
 * Event type carrying a database name and its replacement list of safe zones.
 */
package com.prinora.domain

import app.core2.Event
import com.prinora.domain.entity.SafeZone

class DatabaseSafeZonesReplaced(val databaseName: String, val safeZones: List<SafeZone>): Event
