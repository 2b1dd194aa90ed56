/*
 * Circular zone of a relationship with per-user notification settings;
 * getEntryExitNotificationSets splits those settings by entry and exit, and equals compares every
 * field.
 */
package com.prinora.domain.entity

data class SafeZone(
    val safeZoneId : SafeZoneId,
    val relationshipId: RelationshipId,
    val owner: UserId,
    val name: ShortSafeZoneName,
    val center: GeoPoint,
    val radius: ZoneRadiusMeters,
    val notificationSettings: List<SafeZoneNotifications>
) : BaseEntity {

    /**
     * A user may land in both sets, one or neither, and repeated settings for a user collapse.
     * E.g. entry=true, exit=false puts that user in the first set only.
     */
    fun getEntryExitNotificationSets(): Pair<Set<UserId>,Set<UserId>> {
        val entry = HashSet<UserId>(notificationSettings.size)
        val exit  = HashSet<UserId>(notificationSettings.size)

        notificationSettings.forEach {
            if (it.entry) entry.add(it.userId)
            if (it.exit) exit.add(it.userId)
        }

        return entry to exit
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SafeZone

        if (safeZoneId != other.safeZoneId) return false
        if (relationshipId != other.relationshipId) return false
        if (owner != other.owner) return false
        if (name != other.name) return false
        if (center != other.center) return false
        if (radius != other.radius) return false
        if (notificationSettings != other.notificationSettings) return false

        return true
    }

    // owner is left out of the hash
    override fun hashCode(): Int {
        // Hashing a subset of the fields equals compares still gives equal zones equal hashes;
        // zones differing only in owner just share a hash.
        var result = safeZoneId.hashCode()
        result = 31 * result + relationshipId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + center.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + notificationSettings.hashCode()
        return result
    }
}
