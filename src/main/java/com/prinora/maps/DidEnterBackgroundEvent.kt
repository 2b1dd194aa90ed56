package com.prinora.maps

import app.core2.Event

/**
 * Fires when the app enters background.
 */
class DidEnterBackgroundEvent(timestamp: Long) : Event
