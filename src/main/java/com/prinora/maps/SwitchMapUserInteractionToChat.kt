package com.prinora.maps

import app.core2.Event
import com.prinora.domain.entity.Relationship

/**
 * Sent to switch the map's user interaction from one relationship to another.
 *
 * @param fromRelationship The relationship we are coming from.
 * @param toRelationship The relationship we want to go to.
 */
class SwitchMapUserInteractionToChat(
        val fromRelationship: Relationship,
        val toRelationship: Relationship
) : Event
