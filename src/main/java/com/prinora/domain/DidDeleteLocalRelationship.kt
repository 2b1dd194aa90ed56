/*
 * Event type carrying the id of a deleted local relationship.
 */
package com.prinora.domain

import app.core2.Event

class DidDeleteLocalRelationship(val relationshipId: String): Event
