/*
 * Event type carrying the id of an alert marked as seen.
 */
package com.prinora.domain

import app.core2.Event

class DidMarkAlertAsSeen(val alertId: String): Event
