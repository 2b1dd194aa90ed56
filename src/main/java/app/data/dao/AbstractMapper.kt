package app.data.dao

import app.data.entity.RelationshipAdminRoom

/**
 * Reads the admins of a relationship.
 */
abstract class AbstractMapper {
    abstract fun get(relationshipId: String): List<RelationshipAdminRoom>

    /** Deletes every admin row of the relationship. */
    abstract fun deleteAll(relationshipId: String): Int

    /** @return the row id of the inserted admin row */
    abstract fun addAdmin(admin: RelationshipAdminRoom): Long
}
