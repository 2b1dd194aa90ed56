package app.data.dao

import app.data.entity.RelationshipAdminRoom

/**
 * Reads the admins of a relationship.
 */
abstract class AbstractMapper {
    abstract fun get(relationshipId: String): List<RelationshipAdminRoom>
}
