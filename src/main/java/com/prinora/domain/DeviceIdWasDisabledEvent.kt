/*
 * Event type with no payload, named for a disabled device id.
 */
package com.prinora.domain

import app.core2.Event

class DeviceIdWasDisabledEvent: Event
