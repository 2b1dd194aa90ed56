/*
 * Reports a changed group: its relationship, a timeline flag, the sender and an optional member
 * list, stamped through the base notification.
 */
package com.prinora.domain.entity

data class GroupUpdatedFirebaseNotification(
        val relationshipId: RelationshipId,
        val timeline: Boolean,
        override val timestamp: PreciseTimestamp,
        val sender: FirebaseSender,
        val members: List<Msisdn>?
) : FirebaseNotification(timestamp)
