/*
 * Event with no data; it carries nothing but its type.
 */
package com.prinora.maps

import app.core2.Event

class BillingDebugAcknowledgePendingEvent : Event
