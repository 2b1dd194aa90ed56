package com.prinora.maps

import app.core2.Event

/**
 * Fires when my live has expired.
 */
class DidExpireMyLive(liveRelationshipId: String) : Event {}
