package com.prinora.maps

import app.core2.Event

/**
 * Fires when the user who is a viewer just stopped watching a live.
 */
class DidStopWatchingLive : Event
