package com.prinora.maps

import app.core2.Event

/**
 * Fires when the user goes from not watching a live to watching a live.
 */
class DidStartWatchingLive : Event
