/*
 * Event type carrying the Relationship whose meeting point was updated.
 */
package com.prinora.domain

import app.core2.Event
import com.prinora.domain.entity.Relationship

class MeetingPointUpdated(val relationship: Relationship): Event
