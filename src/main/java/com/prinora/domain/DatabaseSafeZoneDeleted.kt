/*
 * Event type carrying the name of a database tied to a deleted safe zone.
 */
package com.prinora.domain

import app.core2.Event

class DatabaseSafeZoneDeleted(val databaseName: String): Event
