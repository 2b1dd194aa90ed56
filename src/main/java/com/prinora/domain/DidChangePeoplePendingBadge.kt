/*
 * Event type carrying the new people pending badge count as a Long.
 */
package com.prinora.domain

import app.core2.Event

class DidChangePeoplePendingBadge(val badgeCount: Long): Event
