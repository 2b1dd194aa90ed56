package com.prinora.maps

import app.core2.Event

/**
 * Fires when the app enters foreground.
 */
class DidEnterForegroundEvent(timestamp: Long) : Event
